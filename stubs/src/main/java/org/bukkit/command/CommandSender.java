// Stand-in for the server API (Bukkit): anything that can send commands and receive messages
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	String getName();

	boolean isOp();

	boolean hasPermission(String name);
}
