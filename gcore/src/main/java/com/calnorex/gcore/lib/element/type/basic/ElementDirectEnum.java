package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * One constant of an enum class known only at run time (e.g. found by reflection in another plug-in), by its name.
 */
public class ElementDirectEnum<T> extends ElementAbstractEnum<T> {

	private final Class<T> enumClass;

	public ElementDirectEnum(Class<T> enumClass, Element parent, String id, Need need, Text editorDescription) {
		// Keys always ignore case for enum constants.
		super(enumClass, false, parent, id, need, editorDescription);
		this.enumClass = enumClass;
	}

	@Override
	public List<T> getValues() {
		return constantsOf(enumClass);
	}

	/** @return the constants of the enum class (none if it is null or no enum) */
	public static <T> List<T> constantsOf(Class<T> enumClass) {
		// getEnumConstants gives null for a class that isn't an enum. The list is then empty, so
		// every key is invalid.
		T[] constants = enumClass == null ? null : enumClass.getEnumConstants();
		return constants == null ? new ArrayList<>() : CollectionUtils.asList(constants);
	}

	@Override
	protected boolean isParsedOnLoad() {
		// With a known class, the constants are fixed, so they are checked on load, unlike the
		// base class.
		return enumClass != null;
	}

}
