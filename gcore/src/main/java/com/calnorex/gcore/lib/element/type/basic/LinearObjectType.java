package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.compatibility.material.Mat;

/**
 * The type of a linear object (usually an enum constant): the first word of "TYPE argument argument...".
 */
public interface LinearObjectType {

	/** @return true if an object of this type needs at least one argument */
	boolean requireParam();

	/** @return the icon of this type in the editor */
	Mat getIcon();

}
