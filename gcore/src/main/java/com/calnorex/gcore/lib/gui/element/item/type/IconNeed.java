package com.calnorex.gcore.lib.gui.element.item.type;

/**
 * Whether the items of a GUI item type must have an icon.
 */
public enum IconNeed {

	/**
	 * With REQUIRED a missing icon is a configuration error. With OPTIONAL the icon may be left
	 * out.
	 */
	REQUIRED,
	OPTIONAL;

}
