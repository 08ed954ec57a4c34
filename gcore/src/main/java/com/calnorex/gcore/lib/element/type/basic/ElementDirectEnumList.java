package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * Constants of an enum class known only at run time, by their names, one per line.
 */
public class ElementDirectEnumList<T> extends ElementAbstractEnumList<T> {

	private final Class<T> enumClass;

	public ElementDirectEnumList(Class<T> enumClass, Element parent, String id, Need need, Text editorDescription) {
		// Keys always ignore case for enum constants.
		super(enumClass, false, parent, id, need, editorDescription);
		this.enumClass = enumClass;
	}

	@Override
	public List<T> getValues() {
		return ElementDirectEnum.constantsOf(enumClass);
	}

	@Override
	protected boolean isParsedOnLoad() {
		// Checked on load only when the class is known, as in ElementDirectEnum.
		return enumClass != null;
	}

}
