// Stand-in for the ProtocolLib plug-in: sends packets to players (recorded on the player) and runs packet listeners
package com.comphenix.protocol;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;
import org.bukkit.entity.Player;

public class ProtocolManager {

	private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

	public PacketContainer createPacket(PacketType type) {
		return new PacketContainer(type);
	}

	// ----- listeners

	public void addPacketListener(PacketListener listener) {
		listeners.add(listener);
	}

	private PacketEvent dispatch(Player player, PacketContainer packet, boolean sending) {
		PacketEvent event = new PacketEvent(packet, player);
		listeners.stream()
				.filter(listener -> listener.getTypes().contains(packet.getType()) && (listener.getPlugin() == null || listener.getPlugin().isEnabled()))
				.sorted(Comparator.comparing(PacketListener::getPriority))
				.forEach(listener -> {
					if (sending) listener.onPacketSending(event);
					else listener.onPacketReceiving(event);
				});
		return event;
	}

	// ----- packets

	/** the sending listeners run, then unless cancelled the player receives the packet (Player.getReceivedPackets()) */
	public void sendServerPacket(Player player, PacketContainer packet) {
		if (!player.isOnline()) return;
		if (!dispatch(player, packet, true).isCancelled()) player.receivePacket(packet);
	}

	/** the server receives a packet from the player: the receiving listeners run; false when one cancelled it */
	public boolean receiveClientPacket(Player player, PacketContainer packet) {
		return !dispatch(player, packet, false).isCancelled();
	}

	/** the player right-clicks (INTERACT) or hits (ATTACK) the entity of that id, e.g. a packet NPC */
	public boolean useEntity(Player player, int entityId, EntityUseAction action) {
		return receiveClientPacket(player, createPacket(PacketType.Play.Client.USE_ENTITY).write("entityId", entityId).write("action", action));
	}
}
