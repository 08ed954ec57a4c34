// Stand-in for the server API (Bukkit): the server console as a command sender (op, every default permission)
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.permissions.PermissibleBase;

public class ConsoleCommandSender implements CommandSender {

	private final PermissibleBase permissions = new PermissibleBase(this);
	private final List<String> messages = new CopyOnWriteArrayList<>();

	public ConsoleCommandSender() {
	}

	/** what the console was sent, in order */
	public List<String> getMessageLog() {
		return messages;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
	}

	@Override
	public String getName() { return "CONSOLE"; }

	@Override
	public boolean isOp() { return true; }

	@Override
	public boolean hasPermission(String name) {
		return permissions.hasPermission(name);
	}
}
