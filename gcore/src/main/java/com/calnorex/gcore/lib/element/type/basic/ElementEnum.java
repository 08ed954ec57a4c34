package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

/**
 * One constant of an enum, written by its name (any case).
 */
public class ElementEnum<T extends Enum<T>> extends ElementDirectEnum<T> {

	public ElementEnum(Class<T> enumClass, Element parent, String id, Need need, Text editorDescription) {
		// Keys ignore case, since ElementDirectEnum always passes false for caseSensitive.
		super(enumClass, parent, id, need, editorDescription);
	}

}
