package com.calnorex.questcreator.lib.event;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player takes a repaired item out of an anvil
 */
public class PlayerRepairItemEvent extends Event {

	private Player player;
	/**
	 * The item as taken out of the anvil, after the repair.
	 */
	private ItemStack repairedItem;

	/**
	 * This extends Event without Cancellable, so listeners cannot stop the repair through it.
	 */
	public PlayerRepairItemEvent(Player player, ItemStack repairedItem) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.player = player;
		this.repairedItem = repairedItem;
	}

	public Player getPlayer() {
		return player;
	}

	public ItemStack getRepairedItem() {
		return repairedItem;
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
