package com.calnorex.gcore.lib.element.type.container;

/**
 * What an item element describes: an item to build (give, show), or items to match.
 */
public enum ElementItemMode {

	BUILDABLE,
	/**
	 * No amount element here; each match carries its own goal.
	 */
	MATCH;

}
