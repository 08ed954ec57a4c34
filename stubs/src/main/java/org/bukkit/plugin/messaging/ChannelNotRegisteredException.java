// Stand-in for the server API (Bukkit): a plugin message was sent on a channel the plug-in didn't register
package org.bukkit.plugin.messaging;

public class ChannelNotRegisteredException extends RuntimeException {

	public ChannelNotRegisteredException(String channel) {
		super("Attempted to send a plugin message through the unregistered channel `" + channel + "'.");
	}
}
