/*
 * Carries which player interacted with which NPC and how, as a Bukkit event; the constructor sets
 * the three fields once and the getters only read them back.
 */
package com.calnorex.gcore.lib.legacy_npc;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A player clicked an NPC they see.
 */
public class PlayerInteractedNPCEvent extends Event {

	/**
	 * This list is static and shared by every instance, because Bukkit finds listeners through
	 * getHandlerList and getHandlers must return that same list.
	 */
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final NPC npc;
	private final NPCInteraction interaction;

	public PlayerInteractedNPCEvent(Player player, NPC npc, NPCInteraction interaction) {
		this.player = player;
		this.npc = npc;
		this.interaction = interaction;
	}

	public Player getPlayer() {
		return player;
	}

	public NPC getNPC() {
		return npc;
	}

	public NPCInteraction getInteraction() {
		return interaction;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
