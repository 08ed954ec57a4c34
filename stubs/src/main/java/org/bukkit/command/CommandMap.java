// Stand-in for the server API (Bukkit): the server's commands by label, with dispatch and tab completion
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class CommandMap {

	private final Map<String, Command> knownCommands = new LinkedHashMap<>();

	/** registers under "fallbackPrefix:name", under the name and the aliases where they are free */
	public synchronized boolean register(String fallbackPrefix, Command command) {
		return register(command.getName(), fallbackPrefix, command);
	}

	public synchronized boolean register(String label, String fallbackPrefix, Command command) {
		label = label.toLowerCase(Locale.ROOT).trim();
		String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
		knownCommands.put(prefix + ":" + label, command);
		boolean registered = knownCommands.putIfAbsent(label, command) == null || knownCommands.get(label) == command;
		if (!registered) command.setLabel(prefix + ":" + label);
		// Aliases that are already taken stay in getAliases() here, whereas Bukkit removes them
		// from the command's list.
		for (String alias : command.getAliases()) {
			String a = alias.toLowerCase(Locale.ROOT).trim();
			knownCommands.put(prefix + ":" + a, command);
			knownCommands.putIfAbsent(a, command);
		}
		return registered;
	}

	public synchronized Command getCommand(String name) {
		return knownCommands.get(name.toLowerCase(Locale.ROOT));
	}

	public synchronized Collection<Command> getCommands() {
		return new ArrayList<>(new LinkedHashSet<>(knownCommands.values()));
	}

	/** runs a command line (without /); false when no command has that label */
	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] split = commandLine.trim().split(" ", -1);
		if (split.length == 0 || split[0].isEmpty()) return false;
		String label = split[0].toLowerCase(Locale.ROOT);
		Command target = getCommand(label);
		if (target == null) return false;
		try {
			target.execute(sender, label, Arrays.copyOfRange(split, 1, split.length));
		} catch (CommandException ex) {
			throw ex;
		} catch (Throwable ex) {
			throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, ex);
		}
		return true;
	}

	/** completions for a partial line: command labels for the first word, else the command's own */
	public List<String> tabComplete(CommandSender sender, String cmdLine) {
		int space = cmdLine.indexOf(' ');
		if (space == -1) {
			String prefix = cmdLine.toLowerCase(Locale.ROOT);
			synchronized (this) {
				// Labels come back without the "/" that Bukkit puts before each one for player
				// senders.
				return knownCommands.entrySet().stream().filter(e -> e.getKey().startsWith(prefix) && e.getValue().testPermissionSilent(sender)).map(Map.Entry::getKey).sorted().collect(Collectors.toList());
			}
		}
		String label = cmdLine.substring(0, space);
		Command target = getCommand(label);
		if (target == null || !target.testPermissionSilent(sender)) return null;
		String[] args = cmdLine.substring(space + 1).split(" ", -1);
		return target.tabComplete(sender, label, args);
	}
}
