package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;
import java.util.function.Function;

/**
 * An argument of a subcommand, read in the order the subcommand declares them. consume reads its value from
 * the start of the call's remaining arguments and removes what it used; it leaves them as they are and returns
 * null when they don't start with a value of this argument.
 */
public abstract class Argument<T> extends Arg {

	/**
	 * Only REQUIRED shows as "<...>" in the usage line. Any other value, null included, shows as
	 * "[...]".
	 */
	private final NeedType need;
	private final Text usage;

	public Argument(NeedType need, boolean playerOnly, Permission permission, Text usage) {
		super(playerOnly, permission);
		this.need = need;
		this.usage = usage;
	}

	// ----- getters

	public NeedType getNeed() {
		return need;
	}

	public Text getUsage() {
		return usage;
	}

	@Override
	public String getUsageLine() {
		// A null usage still yields a usage line, "<...>" or "[...]", rather than failing.
		String text = usage == null ? "..." : usage.parseLine();
		return NeedType.REQUIRED.equals(need) ? "<" + text + ">" : "[" + text + "]";
	}

	// ----- value

	/**
	 * Reads the value from the call's remaining arguments, removing the ones it used.
	 * @return the value, or null if the remaining arguments don't start with one
	 */
	public abstract T consume(CommandCall call);

	/**
	 * @return suggestions for this argument, given what the call already holds (null for none)
	 */
	public abstract List<String> tabComplete(CommandCall call);

	/**
	 * @return true if the permission of this argument must be checked for that value (false e.g. when a target
	 * argument names the sender)
	 */
	public boolean mustCheckPermission(CommandCall call, T value) {
		return true;
	}

	/**
	 * @return the value the call holds for this argument, or null
	 */
	public T get(CommandCall call) {
		// The value is found by this argument's position in the subcommand's declared list.
		// indexOf uses equals, which Arg never overrides, so the position is found by identity,
		// and an instance declared twice always resolves to its first place.
		return call.getArgumentValue(call.getSubcommand().getArguments().indexOf(this));
	}

	@Override
	public boolean has(CommandCall call) {
		return get(call) != null;
	}

	// ----- utils

	/**
	 * Reads one remaining argument: removed and returned parsed if the parser gives a value for it.
	 */
	protected T consumeFirst(CommandCall call, Function<String, T> parser) {
		// With no words left, the parser is never called.
		if (call.getArguments().isEmpty()) return null;
		T value = parser.apply(call.getArguments().get(0));
		// Only a parsed word is removed. A word that fails stays in the list, so the next declared
		// argument can try to read it.
		if (value != null) {
			call.getArguments().remove(0);
		}
		return value;
	}

}
