package com.calnorex.gcore.lib.location.position;

/**
 * Whether a kind of element (a quest object type, ...) takes a position: one it must have, may have, or can't have.
 */
public enum PositionNeed {

	/**
	 * The declaration order fixes ordinal() and compareTo, so keep it when adding constants.
	 */
	REQUIRED,
	OPTIONAL,
	FORBIDDEN;

}
