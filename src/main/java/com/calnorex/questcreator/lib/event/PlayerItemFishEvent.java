package com.calnorex.questcreator.lib.event;

import org.bukkit.Bukkit;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerFishEvent;

/**
 * Called when a player fishes an item; wraps the fish event, whose cancellation it shares
 */
public class PlayerItemFishEvent extends Event implements Cancellable {

	private PlayerFishEvent event;
	private Item caught;

	public PlayerItemFishEvent(PlayerFishEvent event, Item caught) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.event = event;
		this.caught = caught;
	}

	public Item getCaught() {
		return caught;
	}

	public Player getPlayer() {
		return event.getPlayer();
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
