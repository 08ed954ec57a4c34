package com.calnorex.questcreator.lib.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player throws an item (snowball, egg, ender pearl, potion...); cancelling it cancels the throw
 */
public class PlayerItemThrowEvent extends WrappingEvent<Cancellable> {

	private Player player;
	private ItemStack item;

	/**
	 * Any cancellable event can be wrapped, so the player and the item are stored here rather than
	 * read from it.
	 */
	public PlayerItemThrowEvent(Cancellable event, Player player, ItemStack item) {
		super(event);
		this.player = player;
		this.item = item;
	}

	public Player getPlayer() {
		return player;
	}

	public ItemStack getItem() {
		return item;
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
