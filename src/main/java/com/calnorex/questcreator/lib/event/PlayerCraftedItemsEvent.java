package com.calnorex.questcreator.lib.event;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player crafted items; crafted maps the slots where the items landed to the items
 */
public class PlayerCraftedItemsEvent extends Event {

	private Player player;
	/**
	 * Keys are the slots where the crafted items landed. The map is stored as given, not copied,
	 * so listeners share it.
	 */
	private Map<Integer, ItemStack> crafted;

	public PlayerCraftedItemsEvent(Player player, Map<Integer, ItemStack> crafted) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.player = player;
		this.crafted = crafted;
	}

	public Player getPlayer() {
		return player;
	}

	public Map<Integer, ItemStack> getCrafted() {
		return crafted;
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
