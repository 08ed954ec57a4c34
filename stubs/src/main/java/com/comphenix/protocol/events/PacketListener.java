// Stand-in for the ProtocolLib plug-in: listens to the packets of some types sent to or received from players
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;
import org.bukkit.plugin.Plugin;

public interface PacketListener {

	void onPacketSending(PacketEvent event);

	void onPacketReceiving(PacketEvent event);

	Set<PacketType> getTypes();

	ListenerPriority getPriority();

	Plugin getPlugin();
}
