// Stand-in for the server API (Bukkit): completes a command's arguments (null: the server completes player names)
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

	List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
