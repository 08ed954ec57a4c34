/*
 * Reads one whole number from the front of the call's words, removing it only when the parser
 * yields a value. It also defines the suggestion sets that both this class and ArgumentDouble
 * offer while a number is typed.
 */
package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * A whole number.
 */
public class ArgumentInteger extends Argument<Integer> {

	/**
	 * The numbers suggested while typing a number.
	 */
	public enum TabCompleteMode {

		/**
		 * The only set: it suggests 1, 2, 5 and 10, in that order.
		 */
		_1_2_5_10("1", "2", "5", "10");

		private final List<String> suggestions;

		TabCompleteMode(String... suggestions) {
			// The list is immutable, so tab completion can be handed it directly without a copy.
			this.suggestions = List.of(suggestions);
		}

		public List<String> getSuggestions() {
			return suggestions;
		}

	}

	private final TabCompleteMode tabCompleteMode;

	public ArgumentInteger(NeedType need, boolean playerOnly, Permission permission, Text usage, TabCompleteMode tabCompleteMode) {
		super(need, playerOnly, permission, usage);
		this.tabCompleteMode = tabCompleteMode;
	}

	@Override
	public Integer consume(CommandCall call) {
		return consumeFirst(call, NumberUtils::integerOrNull);
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		// A null mode gives null, meaning no suggestions, rather than an empty list.
		return tabCompleteMode == null ? null : tabCompleteMode.getSuggestions();
	}

}
