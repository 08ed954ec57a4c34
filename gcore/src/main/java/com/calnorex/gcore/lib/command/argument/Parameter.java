package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.permission.Permission;

import java.util.List;

/**
 * A flag given anywhere in a call as "-name" (or "--name"), under any of its names.
 */
public class Parameter extends Arg {

	private final List<String> names;

	public Parameter(boolean playerOnly, Permission permission, String... names) {
		super(playerOnly, permission);
		this.names = List.of(names);
	}

	public List<String> getNames() {
		return names;
	}

	/**
	 * @return true if the token ("-name", "--name", any case) is one of this parameter's names
	 */
	public boolean matches(String token) {
		if (!token.startsWith("-")) return false;
		// "--x" and "-x" both give "x", while "---x" gives "-x".
		String name = token.startsWith("--") ? token.substring(2) : token.substring(1);
		return names.stream().anyMatch(name::equalsIgnoreCase);
	}

	@Override
	public boolean has(CommandCall call) {
		return call.hasParameter(this);
	}

	@Override
	public String getUsageLine() {
		// Shows only the first name, so at least one name must be declared or this throws.
		return "[-" + names.get(0) + "]";
	}

}
