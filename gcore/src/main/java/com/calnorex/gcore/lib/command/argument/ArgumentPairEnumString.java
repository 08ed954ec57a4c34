/*
 * Pairs an enum constant with the single next word, taken as it is.
 */
package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * An enum constant (any case) followed by one word, e.g. "SET abc".
 */
public class ArgumentPairEnumString<E extends Enum<E>> extends ArgumentPairEnum<E, String> {

	public ArgumentPairEnumString(NeedType need, boolean playerOnly, Permission permission, Text usage, Class<E> enumClass) {
		super(need, playerOnly, permission, usage, enumClass, false);
	}

	@Override
	protected String readValue(List<String> words) {
		// This is never null, so once the constant matches and a second word exists, both words
		// are consumed; any further words stay for later arguments.
		return words.get(0);
	}

}
