// Stand-in for the server API (Bukkit): a command (name, aliases, description, usage, permission)
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {

	private final String name;
	private String label;
	private List<String> aliases;
	protected String description;
	protected String usageMessage;
	private String permission = null;
	private String permissionMessage = null;

	protected Command(String name) {
		this(name, "", "/" + name, new ArrayList<>());
	}

	protected Command(String name, String description, String usageMessage, List<String> aliases) {
		this.name = name;
		this.label = name;
		this.description = description == null ? "" : description;
		this.usageMessage = usageMessage == null ? "/" + name : usageMessage;
		this.aliases = new ArrayList<>(aliases);
	}

	/** runs the command; true when it was handled */
	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	/** completions of the last argument: by default the names of online players starting with it */
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		if (args.length == 0) return new ArrayList<>();
		String last = args[args.length - 1].toLowerCase();
		// Every online player is offered here; Bukkit leaves out players that a player sender
		// cannot see.
		return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(n -> n.toLowerCase().startsWith(last)).sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList());
	}

	// ----- get/set

	public String getName() { return name; }
	/**
	 * The label always changes and true is returned here; in Bukkit a registered command keeps its
	 * label and the call returns false, and a null label becomes empty.
	 */
	public boolean setLabel(String label) { this.label = label; return true; }
	public List<String> getAliases() { return aliases; }
	public Command setAliases(List<String> aliases) { this.aliases = new ArrayList<>(aliases); return this; }
	public String getDescription() { return description; }
	public Command setDescription(String description) { this.description = description == null ? "" : description; return this; }
	public Command setUsage(String usage) { this.usageMessage = usage == null ? "" : usage; return this; }
	public void setPermission(String permission) { this.permission = permission; }
	public Command setPermissionMessage(String message) { this.permissionMessage = message; return this; }

	// ----- permission

	public boolean testPermissionSilent(CommandSender target) {
		if (permission == null || permission.isEmpty()) return true;
		for (String p : permission.split(";")) {
			if (target.hasPermission(p)) return true;
		}
		return false;
	}

	/** tells the sender when it lacks the permission */
	public boolean testPermission(CommandSender target) {
		if (testPermissionSilent(target)) return true;
		if (permissionMessage == null) {
			target.sendMessage("§cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
		} else if (!permissionMessage.isEmpty()) {
			for (String line : permissionMessage.replace("<permission>", permission).split("\n")) target.sendMessage(line);
		}
		return false;
	}

	@Override
	public String toString() {
		return getClass().getName() + "(" + name + ")";
	}
}
