package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * Constants of an enum, written by their names (any case), one per line.
 */
public class ElementEnumList<T extends Enum<T>> extends ElementAbstractEnumList<T> {

	private final Class<T> enumClass;

	public ElementEnumList(Class<T> enumClass, Element parent, String id, Need need, Text editorDescription) {
		super(enumClass, false, parent, id, need, editorDescription);
		this.enumClass = enumClass;
	}

	@Override
	public List<T> getValues() {
		return CollectionUtils.asList(enumClass.getEnumConstants());
	}

	@Override
	protected boolean isParsedOnLoad() {
		return true;
	}

}
