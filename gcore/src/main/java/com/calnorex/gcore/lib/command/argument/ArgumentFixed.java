/*
 * Accepts one word from a fixed list, ignoring case, and returns it as declared so callers can
 * compare against their own strings; the usage line shows the choices joined by bars.
 */
package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;

import java.util.List;

/**
 * One of a few fixed words (any case); its value is the word as declared.
 */
public class ArgumentFixed extends Argument<String> {

	private final List<String> words;

	public ArgumentFixed(NeedType need, boolean playerOnly, Permission permission, String... words) {
		super(need, playerOnly, permission, null);
		// List.of makes an immutable copy and rejects null words.
		this.words = List.of(words);
	}

	@Override
	public String getUsageLine() {
		String text = String.join("|", words);
		return NeedType.REQUIRED.equals(getNeed()) ? "<" + text + ">" : "[" + text + "]";
	}

	@Override
	public String consume(CommandCall call) {
		// Typing "ON" against a declared "on" yields "on"; no match leaves the word in place.
		return consumeFirst(call, arg -> words.stream().filter(arg::equalsIgnoreCase).findFirst().orElse(null));
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		return words;
	}

}
