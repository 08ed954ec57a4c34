package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.tuple.Pair;

import java.util.List;

/**
 * An enum constant (any case) followed by one word, e.g. "SET abc".
 */
public class ArgumentPairEnumString<E extends Enum<E>> extends Argument<Pair<E, String>> {

	private final Class<E> enumClass;

	public ArgumentPairEnumString(NeedType need, boolean playerOnly, Permission permission, Text usage, Class<E> enumClass) {
		super(need, playerOnly, permission, usage);
		this.enumClass = enumClass;
	}

	@Override
	public Pair<E, String> consume(CommandCall call) {
		if (call.getArguments().size() < 2) return null;
		E constant = ArgumentEnum.valueOf(enumClass, call.getArguments().get(0));
		String value = constant == null ? null : call.getArguments().get(1);
		if (value == null) return null;
		call.getArguments().subList(0, 2).clear();
		return Pair.of(constant, value);
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		// the constant first, then the value (no suggestion)
		return call.getArguments().isEmpty() ? ArgumentEnum.names(enumClass) : null;
	}

}
