// Stand-in for the server API (Bukkit): both runs and completes a command
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter {
}
