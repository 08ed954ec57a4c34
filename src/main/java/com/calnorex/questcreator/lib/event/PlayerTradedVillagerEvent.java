package com.calnorex.questcreator.lib.event;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player trades with a villager; received maps the slots to the items received
 */
public class PlayerTradedVillagerEvent extends Event {

	private Player player;
	/**
	 * Typed as Entity, not Villager, so check the entity's type before casting it.
	 */
	private Entity villager;
	/**
	 * Keys are slots and values are the items received. The map is stored as given, not copied.
	 */
	private Map<Integer, ItemStack> received;

	public PlayerTradedVillagerEvent(Player player, Entity villager, Map<Integer, ItemStack> received) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.player = player;
		this.villager = villager;
		this.received = received;
	}

	public Player getPlayer() {
		return player;
	}

	public Entity getVillager() {
		return villager;
	}

	public Map<Integer, ItemStack> getReceived() {
		return received;
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method to register listeners.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
