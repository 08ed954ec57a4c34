/*
 * Reads an enum constant followed by exactly one decimal word; the base class consumes both words
 * only when the number parses.
 */
package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * An enum constant (any case) followed by a number, e.g. "ADD 5".
 */
public class ArgumentPairEnumDouble<E extends Enum<E>> extends ArgumentPairEnum<E, Double> {

	public ArgumentPairEnumDouble(NeedType need, boolean playerOnly, Permission permission, Text usage, Class<E> enumClass) {
		super(need, playerOnly, permission, usage, enumClass, false);
	}

	@Override
	protected Double readValue(List<String> words) {
		// The base passes a one-word list because allWords is false; "ADD x" gives null and leaves
		// both words.
		return NumberUtils.doubleOrNull(words.get(0));
	}

}
