package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A value named by its id: the exact id, or the start of exactly one id.
 */
public abstract class PartialArgument<T> extends Argument<T> {

	public PartialArgument(NeedType need, boolean playerOnly, Permission permission, Text usage) {
		super(need, playerOnly, permission, usage);
	}

	/**
	 * @return the value of exactly that id, or null
	 */
	protected abstract T exactMatch(CommandCall call, String arg);

	/**
	 * @return the values whose id starts with that text
	 */
	protected abstract Stream<T> partialMatches(CommandCall call, String arg);

	@Override
	public T consume(CommandCall call) {
		return consumeFirst(call, arg -> {
			// The exact id is tried first, so an id that is also the start of others still
			// resolves, e.g. "gui" among "gui" and "gui2".
			T exact = exactMatch(call, arg);
			if (exact != null) return exact;
			// Two matches are enough to tell one from many. With several or none, null leaves the
			// word in place.
			List<T> partial = partialMatches(call, arg).limit(2).collect(Collectors.toList());
			return partial.size() == 1 ? partial.get(0) : null;
		});
	}

}
