package com.calnorex.questcreator.lib.event;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerFishEvent;

/**
 * Called when a player fishes an item; wraps the fish event, whose cancellation it shares
 */
public class PlayerItemFishEvent extends WrappingEvent<PlayerFishEvent> {

	/**
	 * This is the item entity that was caught, not an ItemStack. Its stack is reached through the
	 * entity.
	 */
	private Item caught;

	public PlayerItemFishEvent(PlayerFishEvent event, Item caught) {
		super(event);
		this.caught = caught;
	}

	public Item getCaught() {
		return caught;
	}

	/**
	 * The player is read from the wrapped event, so it always matches the fisher.
	 */
	public Player getPlayer() {
		return event.getPlayer();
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
