package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.tuple.Pair;

import java.util.List;

/**
 * An enum constant (any case) followed by a value that the subclass reads from the next word, or from all the
 * remaining words.
 */
public abstract class ArgumentPairEnum<E extends Enum<E>, V> extends Argument<Pair<E, V>> {

	private final Class<E> enumClass;
	private final boolean allWords;

	/**
	 * @param allWords true if the value takes all the remaining words, false for the next word only
	 */
	protected ArgumentPairEnum(NeedType need, boolean playerOnly, Permission permission, Text usage, Class<E> enumClass, boolean allWords) {
		super(need, playerOnly, permission, usage);
		this.enumClass = enumClass;
		this.allWords = allWords;
	}

	/** @return the value of those words (at least one), or null if they don't make one */
	protected abstract V readValue(List<String> words);

	@Override
	public Pair<E, V> consume(CommandCall call) {
		List<String> arguments = call.getArguments();
		// Two words are the least that can make a pair. Fewer returns null and leaves the list as
		// it is.
		if (arguments.size() < 2) return null;
		E constant = ArgumentEnum.valueOf(enumClass, arguments.get(0));
		if (constant == null) return null;
		// e.g. ["add","5","x"] takes 1 word ("5") when allWords is false, and 2 words ("5","x")
		// when it is true.
		int taken = allWords ? arguments.size() - 1 : 1;
		V value = readValue(arguments.subList(1, 1 + taken));
		if (value == null) return null;
		// Words are removed only once both the constant and the value are read. Clearing the
		// subList removes them from the call's list, so the list must be mutable. Example:
		// ["add","5","x"] with allWords false leaves ["x"].
		arguments.subList(0, 1 + taken).clear();
		return Pair.of(constant, value);
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		// the constant first, then the value (no suggestion)
		return call.getArguments().isEmpty() ? ArgumentEnum.names(enumClass) : null;
	}

}
