// Stand-in for the server API (Bukkit): anything that can send commands and receive messages
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {

	void sendMessage(String message);

	default void sendMessage(String... messages) {
		for (String message : messages) {
			sendMessage(message);
		}
	}

	String getName();

	Server getServer();

	boolean isOp();

	void setOp(boolean value);

	boolean hasPermission(String name);
}
