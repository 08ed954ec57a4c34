package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * One constant of an enum, written by its name (any case).
 */
public class ElementEnum<T extends Enum<T>> extends ElementAbstractEnum<T> {

	private final Class<T> enumClass;

	public ElementEnum(Class<T> enumClass, Element parent, String id, Need need, Text editorDescription) {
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
