package com.calnorex.questcreator.lib.object.type.player.item;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player's inventory changed since it was last checked; removed and added map the slots to the items
 */
public class PlayerInventoryChangedQuestEvent extends Event {

	private Player player;
	/**
	 * Keys are inventory slots. Both maps are stored as given, not copied, so listeners share them
	 * with the caller.
	 */
	private Map<Integer, ItemStack> removed;
	private Map<Integer, ItemStack> added;

	/**
	 * This extends Event without Cancellable, so listeners can only react to the change.
	 */
	public PlayerInventoryChangedQuestEvent(Player player, Map<Integer, ItemStack> removed, Map<Integer, ItemStack> added) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.player = player;
		this.removed = removed;
		this.added = added;
	}

	public Player getPlayer() {
		return player;
	}

	public Map<Integer, ItemStack> getRemoved() {
		return removed;
	}

	public Map<Integer, ItemStack> getAdded() {
		return added;
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method to register listeners, so it must stay.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
