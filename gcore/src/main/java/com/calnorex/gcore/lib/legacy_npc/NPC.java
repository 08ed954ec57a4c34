package com.calnorex.gcore.lib.legacy_npc;


import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

/**
 * A packet NPC as one player sees it: a fake player entity that only exists on that player's client, sent through
 * ProtocolLib's packets (spawn, move, look, equipment, metadata, destroy).
 */
public class NPC {

	/**
	 * Shared by every NPC of every player, counting up from 1,000,000,000 (the first NPC gets
	 * 1,000,000,001), so each client-side id is unique.
	 */
	private static final AtomicInteger NEXT_ENTITY_ID = new AtomicInteger(1_000_000_000);
	/**
	 * Order of every equipment array: held, off-hand, boots, leggings, chestplate, helmet, as in
	 * ElementNPC.getItems.
	 */
	private static final EquipmentSlot[] SLOTS = { EquipmentSlot.HAND, EquipmentSlot.OFF_HAND, EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD };

	private final int id;
	private final Player player;
	private final int entityId = NEXT_ENTITY_ID.incrementAndGet();
	/**
	 * A new random UUID for each NPC and player; the profile entry and the spawn packet both carry
	 * it.
	 */
	private final UUID uuid = UUID.randomUUID();
	private volatile String name;
	private volatile String skinData;
	private volatile String skinSignature;
	private volatile Location location;
	private volatile double targetDistance;
	private volatile List<NPCStatus> status;
	/**
	 * Indexed like SLOTS; a null entry means nothing is sent for that slot.
	 */
	private final ItemStack[] items = new ItemStack[SLOTS.length];
	private volatile boolean spawned = false;

	public NPC(int id, Player player, String name, String skinData, String skinSignature, Location location, double targetDistance, List<NPCStatus> status, ItemStack[] items) {
		this.id = id;
		this.player = player;
		this.name = name == null ? "" : name;
		this.skinData = skinData;
		this.skinSignature = skinSignature;
		// Copied so the caller's Location can't move the NPC; the location must not be null.
		this.location = location.clone();
		this.targetDistance = targetDistance;
		this.status = status == null ? new ArrayList<>() : new ArrayList<>(status);
		// Items beyond the six slots are ignored; missing ones stay null.
		for (int i = 0; i < items.length && i < this.items.length; ++i) {
			this.items[i] = items[i];
		}
	}

	// ----- get
	public int getId() {
		return id;
	}

	/** @return the id of its entity on the client */
	public int getEntityId() {
		return entityId;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location.clone();
	}

	public double getTargetDistance() {
		return targetDistance;
	}

	/** @return true if the player's client has it */
	public boolean isSpawned() {
		return spawned;
	}

	// ----- show
	/** Sends the NPC to the player: its profile (name, skin), its entity, metadata and equipment. */
	public synchronized void spawn() {
		if (spawned || !player.isOnline()) return;
		// The profile entry is sent first, since the spawned player entity refers to it by UUID.
		send(packet(PacketType.Play.Server.PLAYER_INFO).write("action", "ADD_PLAYER").write("uuid", uuid).write("name", name).write("skinData", skinData).write("skinSignature", skinSignature));
		send(position(packet(PacketType.Play.Server.NAMED_ENTITY_SPAWN).write("entityId", entityId).write("uuid", uuid)));
		// Set before the metadata and equipment, which send nothing while the NPC isn't spawned.
		spawned = true;
		sendMetadata();
		for (int i = 0; i < SLOTS.length; ++i) {
			if (items[i] != null) sendEquipment(i);
		}
	}

	/** Removes the NPC from the player's client. */
	public synchronized void despawn() {
		if (!spawned) return;
		// Cleared first, so no metadata or equipment is sent for the destroyed entity.
		spawned = false;
		send(packet(PacketType.Play.Server.ENTITY_DESTROY).write("entityIds", new int[] { entityId }));
		send(packet(PacketType.Play.Server.PLAYER_INFO).write("action", "REMOVE_PLAYER").write("uuid", uuid));
	}

	// ----- change
	/** Moves the NPC there (at once). */
	public synchronized void teleport(Location location) {
		this.location = location.clone();
		if (spawned) {
			send(position(packet(PacketType.Play.Server.ENTITY_TELEPORT).write("entityId", entityId)));
		}
	}

	/** Turns the NPC's head and body to that yaw and pitch. */
	public synchronized void look(float yaw, float pitch) {
		// Unchanged angles send nothing; lookAtPlayers calls this every 5 ticks.
		if (location.getYaw() == yaw && location.getPitch() == pitch) return;
		location.setYaw(yaw);
		location.setPitch(pitch);
		if (spawned) {
			send(packet(PacketType.Play.Server.ENTITY_LOOK).write("entityId", entityId).write("yaw", yaw).write("pitch", pitch));
			// ENTITY_LOOK turns the body; the head needs its own rotation packet.
			send(packet(PacketType.Play.Server.ENTITY_HEAD_ROTATION).write("entityId", entityId).write("yaw", yaw));
		}
	}

	/** Changes the name (sent again to the client). */
	public synchronized void rename(String name) {
		if (Objects.equals(this.name, name)) return;
		this.name = name == null ? "" : name;
		// The name and skin are part of the profile, so the NPC is destroyed and spawned again to
		// show them; nothing is sent if it isn't spawned.
		respawn();
	}

	/** Changes the skin (sent again to the client). */
	public synchronized void changeSkin(String skinData, String skinSignature) {
		this.skinData = skinData;
		this.skinSignature = skinSignature;
		respawn();
	}

	public synchronized void setStatus(List<NPCStatus> status) {
		this.status = status == null ? new ArrayList<>() : new ArrayList<>(status);
		// Sent now only if spawned; otherwise spawn() sends it.
		sendMetadata();
	}

	/**
	 * Changes the equipment: held item, off-hand item, boots, leggings, chestplate, helmet; a null item leaves that one as
	 * it is.
	 */
	public synchronized void setItems(ItemStack[] items) {
		for (int i = 0; i < items.length && i < this.items.length; ++i) {
			// A null entry can't clear a slot; it keeps its current item.
			if (items[i] != null) {
				this.items[i] = items[i];
				sendEquipment(i);
			}
		}
	}

	/** Players closer than that are looked at (0 for never). */
	public void setTargetDistance(double targetDistance) {
		this.targetDistance = targetDistance;
	}

	// ----- packets
	private void respawn() {
		if (spawned) {
			despawn();
			spawn();
		}
	}

	private void sendMetadata() {
		if (!spawned) return;
		int flags = 0;
		for (NPCStatus value : status) {
			// Each status adds its bit to one byte: flags 2 and 32 give 34.
			flags |= value.getFlag();
		}
		send(packet(PacketType.Play.Server.ENTITY_METADATA).write("entityId", entityId).write("flags", (byte) flags).write("status", new ArrayList<>(status)));
	}

	private void sendEquipment(int index) {
		if (!spawned) return;
		send(packet(PacketType.Play.Server.ENTITY_EQUIPMENT).write("entityId", entityId).write("slot", SLOTS[index]).write("item", items[index]));
	}

	/**
	 * Writes the stored location, so callers update it before sending.
	 */
	private PacketContainer position(PacketContainer packet) {
		return packet.write("x", location.getX()).write("y", location.getY()).write("z", location.getZ()).write("yaw", location.getYaw()).write("pitch", location.getPitch());
	}

	private static PacketContainer packet(PacketType type) {
		return ProtocolLibrary.getProtocolManager().createPacket(type);
	}

	private void send(PacketContainer packet) {
		ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
	}

}
