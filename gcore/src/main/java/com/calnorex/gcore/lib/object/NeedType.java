package com.calnorex.gcore.lib.object;

/**
 * Whether a value (argument, setting...) must be given.
 */
public enum NeedType {

	/**
	 * Only two states; nothing here carries a default value.
	 */
	REQUIRED,
	OPTIONAL;

}
