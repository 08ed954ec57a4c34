/*
 * Takes the next remaining word as it is: the identity parser never yields null, so any word is
 * consumed, and only an empty call gives null.
 */
package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * Any one word.
 */
public class ArgumentString extends Argument<String> {

	public ArgumentString(NeedType need, boolean playerOnly, Permission permission, Text usage) {
		super(need, playerOnly, permission, usage);
	}

	@Override
	public String consume(CommandCall call) {
		return consumeFirst(call, arg -> arg);
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		// Free text has nothing to suggest.
		return null;
	}

}
