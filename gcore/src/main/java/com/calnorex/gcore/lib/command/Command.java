package com.calnorex.gcore.lib.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.GPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;

/**
 * A plug-in command declared in its plugin.yml ("/questcreator", alias "/qc"), made of subcommands: the first
 * argument names a subcommand by one of its aliases; without one, the base subcommand runs (and with an unknown
 * first argument, the help is shown when the base subcommand takes no argument).
 */
public class Command implements CommandExecutor, TabCompleter {

	private final GPlugin<?, ?> plugin;
	private final String name;
	private final String alias;
	private final Subcommand base;
	private final Map<String, Subcommand> subcommands = new LinkedHashMap<>();

	public Command(GPlugin<?, ?> plugin, String name, String alias, Subcommand base) {
		this.plugin = plugin;
		this.name = name;
		this.alias = alias;
		this.base = base;
	}

	public String getName() {
		return name;
	}

	/**
	 * Adds a subcommand (replacing one of the same name).
	 */
	public void setSubcommand(Subcommand subcommand) {
		// Stored by lower-case name, while lookups search every alias.
		subcommands.put(subcommand.getName().toLowerCase(), subcommand);
	}

	/**
	 * @return the subcommand of that alias (any case), or null
	 */
	public Subcommand getSubcommand(String alias) {
		// Subcommands are searched in the order they were added, so when two share an alias the
		// first one added wins.
		return subcommands.values().stream().filter(sub -> sub.getAliases().stream().anyMatch(alias::equalsIgnoreCase)).findFirst().orElse(null);
	}

	// ----- server side
	/**
	 * Makes the plugin.yml command of that name run this one.
	 * @return false if the plug-in's plugin.yml has no such command
	 */
	public boolean register() {
		PluginCommand command = plugin.getCommand(name);
		if (command == null) return false;
		command.setExecutor(this);
		command.setTabCompleter(this);
		return true;
	}

	public void unregister() {
		PluginCommand command = plugin.getCommand(name);
		// Detaches only while this object is still the executor, so another command set in the
		// meantime is left in place.
		if (command != null && command.getExecutor() == this) {
			command.setExecutor(null);
			command.setTabCompleter(null);
		}
	}

	// ----- execute
	@Override
	public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
		// The first word counts as a subcommand alias only if one matches; otherwise all words go
		// to the base subcommand.
		Subcommand subcommand = args.length == 0 ? null : getSubcommand(args[0]);
		List<String> rest = new ArrayList<>(Arrays.asList(args));
		if (subcommand != null) {
			rest.remove(0);
		} else if (args.length > 0 && base.getArguments().isEmpty()) {
			showHelp(sender);
			return true;
		} else {
			subcommand = base;
		}
		CommandCall call = subcommand.read(sender, rest);
		if (call != null) {
			try {
				subcommand.perform(call);
			} catch (Throwable exception) {
				// Any failure is logged with the full typed line and not passed on to the server.
				plugin.getMainLogger().error("Couldn't perform command /" + label + " " + String.join(" ", args), exception);
			}
		}
		// Always true, so the server never sends the plugin.yml usage text; error messages come
		// from read.
		return true;
	}

	// ----- help
	/**
	 * Sends the sender one line per subcommand it may use (with a description): command, usage and description.
	 */
	public void showHelp(CommandSender sender) {
		List<Subcommand> all = new ArrayList<>();
		all.add(base);
		all.addAll(subcommands.values());
		for (Subcommand subcommand : all) {
			// Only subcommands with a description are listed, the base first.
			if (subcommand.getDescription() == null || !subcommand.canUse(sender)) continue;
			// Uses the short alias form, as "/qc start".
			String commandLine = "/" + alias + (subcommand == base ? "" : " " + subcommand.getName());
			TextGeneric.messageCommandHelpLine
					.replace("{command}", () -> commandLine)
					.replace("{usage}", () -> subcommand.getUsageLine())
					.replace("{description}", () -> subcommand.getDescription().parseLine())
					.send(sender);
		}
	}

	// ----- tab complete
	@Override
	public List<String> onTabComplete(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
		if (args.length == 0) return new ArrayList<>();
		String last = args[args.length - 1];
		if (args.length == 1) {
			String lower = last.toLowerCase();
			// For the first word: aliases of the listed subcommands, plus the base's own
			// suggestions when it takes arguments.
			List<String> suggestions = subcommands.values().stream().filter(sub -> sub.getDescription() != null && sub.canUse(sender)).flatMap(sub -> sub.getAliases().stream()).filter(al -> al.toLowerCase().startsWith(lower)).collect(Collectors.toList());
			if (!base.getArguments().isEmpty()) suggestions.addAll(base.tabComplete(sender, new ArrayList<>(), last));
			return suggestions;
		}
		Subcommand subcommand = getSubcommand(args[0]);
		// Every word but the last counts as completed; the first is dropped when it named a
		// subcommand.
		List<String> completed = new ArrayList<>(Arrays.asList(args).subList(0, args.length - 1));
		if (subcommand != null) {
			completed.remove(0);
		} else {
			subcommand = base;
		}
		return subcommand.tabComplete(sender, completed, last);
	}

}
