package com.calnorex.questcreator.lib.event;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player throws an item (snowball, egg, ender pearl, potion...); cancelling it cancels the throw
 */
public class PlayerItemThrowEvent extends Event implements Cancellable {

	private Cancellable event;
	private Player player;
	private ItemStack item;

	public PlayerItemThrowEvent(Cancellable event, Player player, ItemStack item) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.event = event;
		this.player = player;
		this.item = item;
	}

	public Player getPlayer() {
		return player;
	}

	public ItemStack getItem() {
		return item;
	}

	@Override
	public boolean isCancelled() {
		// no flag of its own: the state is the wrapped event's
		return event.isCancelled();
	}

	@Override
	public void setCancelled(boolean cancel) {
		event.setCancelled(cancel);
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
