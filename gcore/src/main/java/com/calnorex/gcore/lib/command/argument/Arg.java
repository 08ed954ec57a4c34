package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.permission.Permission;

/**
 * Something a subcommand call may give: an argument (by position) or a parameter ("-name").
 */
public abstract class Arg {

	private final boolean playerOnly;
	private final Permission permission;

	/**
	 * Both values are fixed at construction. A null permission means none is needed to give it.
	 */
	protected Arg(boolean playerOnly, Permission permission) {
		this.playerOnly = playerOnly;
		this.permission = permission;
	}

	/**
	 * @return true if only a player may give it
	 */
	public boolean isPlayerOnly() {
		// Checked separately from the permission, so an arg can be player-only with no permission,
		// or the other way round.
		return playerOnly;
	}

	/**
	 * @return the permission needed to give it, or null
	 */
	public Permission getPermission() {
		return permission;
	}

	/**
	 * @return true if the call gives it
	 */
	public abstract boolean has(CommandCall call);

	/**
	 * @return how it is written in a usage line ("<target>", "[model]", "-silent"...)
	 */
	public abstract String getUsageLine();

}
