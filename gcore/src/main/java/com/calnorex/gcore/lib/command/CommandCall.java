package com.calnorex.gcore.lib.command;

import com.calnorex.gcore.lib.command.argument.Parameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One call of a subcommand: who sent it, the arguments not read yet, the values read for the subcommand's
 * arguments (by their index in the subcommand) and the parameters given.
 */
public class CommandCall {

	private final CommandSender sender;
	private final Subcommand subcommand;
	private final List<String> arguments;
	private final Object[] values;
	private final Set<Parameter> parameters = new HashSet<>();

	public CommandCall(CommandSender sender, Subcommand subcommand, List<String> arguments) {
		this.sender = sender;
		this.subcommand = subcommand;
		// A copy, since arguments remove what they read; the caller's list stays untouched.
		this.arguments = new ArrayList<>(arguments);
		// One slot per declared argument, in declaration order; an optional argument that was not
		// given stays null.
		this.values = new Object[subcommand.getArguments().size()];
	}

	public CommandSender getSender() {
		return sender;
	}

	/**
	 * @return the sender if it's a player, else null
	 */
	public Player getSenderPlayer() {
		return sender instanceof Player ? (Player) sender : null;
	}

	public Subcommand getSubcommand() {
		return subcommand;
	}

	/**
	 * @return the arguments not read yet (modifiable: arguments remove what they read)
	 */
	public List<String> getArguments() {
		return arguments;
	}

	/**
	 * @return the value read for the subcommand's argument at that index, or null
	 */
	@SuppressWarnings("unchecked")
	public <T> T getArgumentValue(int index) {
		// Out of range gives null. The cast is unchecked, so a wrong T fails only where the value
		// is used.
		return index < 0 || index >= values.length ? null : (T) values[index];
	}

	void setArgumentValue(int index, Object value) {
		values[index] = value;
	}

	public boolean hasParameter(Parameter parameter) {
		return parameters.contains(parameter);
	}

	void addParameter(Parameter parameter) {
		parameters.add(parameter);
	}

}
