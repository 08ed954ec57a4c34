/*
 * Reads one decimal number from the front of a call's remaining words through consumeFirst, which
 * removes the word only when the parser yields a value, and offers a fixed list of suggestions.
 */
package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * A decimal number.
 */
public class ArgumentDouble extends Argument<Double> {

	/**
	 * Shares ArgumentInteger's suggestion sets, so a decimal argument suggests whole numbers like
	 * 1, 2, 5 and 10; null means no suggestions.
	 */
	private final ArgumentInteger.TabCompleteMode tabCompleteMode;

	public ArgumentDouble(NeedType need, boolean playerOnly, Permission permission, Text usage, ArgumentInteger.TabCompleteMode tabCompleteMode) {
		super(need, playerOnly, permission, usage);
		this.tabCompleteMode = tabCompleteMode;
	}

	@Override
	public Double consume(CommandCall call) {
		return consumeFirst(call, NumberUtils::doubleOrNull);
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		return tabCompleteMode == null ? null : tabCompleteMode.getSuggestions();
	}

}
