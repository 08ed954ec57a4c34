package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * An enum constant (any case) followed by all the remaining words, joined by spaces, e.g. "SET some text".
 */
public class ArgumentPairEnumInfinite<E extends Enum<E>> extends ArgumentPairEnum<E, String> {

	public ArgumentPairEnumInfinite(NeedType need, boolean playerOnly, Permission permission, Text usage, Class<E> enumClass) {
		super(need, playerOnly, permission, usage, enumClass, true);
	}

	@Override
	protected String readValue(List<String> words) {
		// Never returns null, so only an unknown constant, or fewer than two words, makes consume
		// fail.
		return String.join(" ", words);
	}

}
