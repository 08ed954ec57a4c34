/*
 * Matches the first remaining word against an enum's constant names, ignoring case, and consumes
 * it on a hit. Its static helpers valueOf and names are also reused by the pair-enum arguments for
 * their leading constant.
 */
package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * One constant of an enum, by name (any case).
 */
public class ArgumentEnum<E extends Enum<E>> extends Argument<E> {

	private final Class<E> enumClass;

	public ArgumentEnum(NeedType need, boolean playerOnly, Permission permission, Text usage, Class<E> enumClass) {
		super(need, playerOnly, permission, usage);
		this.enumClass = enumClass;
	}

	@Override
	public E consume(CommandCall call) {
		return consumeFirst(call, arg -> valueOf(enumClass, arg));
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		return names(enumClass);
	}

	// ----- utils

	/**
	 * @return the constant of that name (any case), or null
	 */
	static <E extends Enum<E>> E valueOf(Class<E> enumClass, String name) {
		// A linear scan in declaration order: with constants FAST and SLOW, "fast" yields FAST,
		// while "quick" yields null, so consumeFirst leaves the word in place.
		return Stream.of(enumClass.getEnumConstants()).filter(constant -> constant.name().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	static <E extends Enum<E>> List<String> names(Class<E> enumClass) {
		// Suggestions are the names exactly as declared, not lowered.
		return Stream.of(enumClass.getEnumConstants()).map(Enum::name).collect(Collectors.toList());
	}

}
