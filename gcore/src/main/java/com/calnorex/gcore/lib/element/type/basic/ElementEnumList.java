package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

/**
 * Constants of an enum, written by their names (any case), one per line.
 */
public class ElementEnumList<T extends Enum<T>> extends ElementDirectEnumList<T> {

	public ElementEnumList(Class<T> enumClass, Element parent, String id, Need need, Text editorDescription) {
		// Keys ignore case, since ElementDirectEnumList always passes false for caseSensitive.
		super(enumClass, parent, id, need, editorDescription);
	}

}
