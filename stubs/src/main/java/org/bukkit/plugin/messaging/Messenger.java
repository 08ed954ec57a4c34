// Stand-in for the server API (Bukkit): plugin messaging channels (outgoing per plug-in, incoming listeners)
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * In Bukkit, Messenger is an interface implemented by StandardMessenger, whereas this stub is a
 * concrete class holding the registrations itself.
 */
public class Messenger {

	public static final int MAX_MESSAGE_SIZE = 32766;

	private static final class Incoming {
		final Plugin plugin;
		final String channel;
		final PluginMessageListener listener;

		Incoming(Plugin plugin, String channel, PluginMessageListener listener) {
			this.plugin = plugin;
			this.channel = channel;
			this.listener = listener;
		}
	}

	private final Map<Plugin, Set<String>> outgoing = new ConcurrentHashMap<>();
	private final List<Incoming> incoming = new CopyOnWriteArrayList<>();

	// ----- outgoing

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		// Bukkit's messenger rejects malformed channel names here, but this stub records any
		// channel without checking its format.
		outgoing.computeIfAbsent(plugin, __ -> ConcurrentHashMap.newKeySet()).add(channel);
	}

	public void unregisterOutgoingPluginChannel(Plugin plugin, String channel) {
		Set<String> channels = outgoing.get(plugin);
		if (channels != null) channels.remove(channel);
	}

	public void unregisterOutgoingPluginChannel(Plugin plugin) {
		outgoing.remove(plugin);
	}

	public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		Set<String> channels = outgoing.get(plugin);
		return channels != null && channels.contains(channel);
	}

	// ----- incoming

	public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
		// Bukkit returns a registration object from this method, but this stub returns nothing and
		// does not validate the channel name.
		for (Incoming registration : incoming) {
			if (registration.plugin == plugin && registration.channel.equals(channel) && registration.listener == listener) throw new IllegalArgumentException("This registration already exists");
		}
		incoming.add(new Incoming(plugin, channel, listener));
	}

	public void unregisterIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
		incoming.removeIf(r -> r.plugin == plugin && r.channel.equals(channel) && r.listener == listener);
	}

	public void unregisterIncomingPluginChannel(Plugin plugin) {
		incoming.removeIf(r -> r.plugin == plugin);
	}

	// ----- messages

	/** checks a message a plug-in sends: its channel must be registered outgoing for it, and not too large */
	public void validatePluginMessage(Plugin source, String channel, byte[] message) {
		if (source == null) throw new IllegalArgumentException("Plugin source cannot be null");
		if (!source.isEnabled()) throw new IllegalArgumentException("Plugin must be enabled to send messages");
		if (message == null) throw new IllegalArgumentException("Message cannot be null");
		if (!isOutgoingChannelRegistered(source, channel)) throw new ChannelNotRegisteredException(channel);
		if (message.length > MAX_MESSAGE_SIZE) throw new IllegalArgumentException("Message must not be larger than " + MAX_MESSAGE_SIZE + " bytes");
	}

	/** a message coming in through a player's connection (from the proxy): every listener of that channel receives it */
	public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
		for (Incoming registration : new ArrayList<>(incoming)) {
			if (!registration.channel.equals(channel) || !registration.plugin.isEnabled()) continue;
			try {
				registration.listener.onPluginMessageReceived(channel, source, message);
			} catch (Throwable ex) {
				Bukkit.getServer().reportError("Could not pass incoming plugin message to " + registration.plugin.getName(), ex);
			}
		}
	}
}
