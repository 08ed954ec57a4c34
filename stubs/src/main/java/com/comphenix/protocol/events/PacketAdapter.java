// Stand-in for the ProtocolLib plug-in: a packet listener for some types; subclasses override the direction they need
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {

	protected final Plugin plugin;
	private final ListenerPriority priority;
	private final Set<PacketType> types;

	public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
		this.plugin = plugin;
		this.priority = priority;
		this.types = new LinkedHashSet<>(Arrays.asList(types));
	}

	public PacketAdapter(Plugin plugin, PacketType... types) {
		this(plugin, ListenerPriority.NORMAL, types);
	}

	/** packets sent to players pass untouched unless overridden */
	@Override
	public void onPacketSending(PacketEvent event) {
	}

	/** packets received from players pass untouched unless overridden */
	@Override
	public void onPacketReceiving(PacketEvent event) {
	}

	@Override
	public Set<PacketType> getTypes() { return types; }

	@Override
	public ListenerPriority getPriority() { return priority; }

	@Override
	public Plugin getPlugin() { return plugin; }
}
