/*
 * Passes a click made with an item in hand to listeners of this type. It holds the item and the
 * kind of click. The player comes from the wrapped PlayerInteractEvent, and so does the
 * cancellation, through WrappingEvent.
 */
package com.calnorex.questcreator.lib.event;

import com.calnorex.gcore.lib.player.PhysicalClickType;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player clicks with an item in hand; wraps the interact event, whose cancellation it shares
 */
public class PlayerInteractItemEvent extends WrappingEvent<PlayerInteractEvent> {

	private ItemStack interacted;
	private PhysicalClickType clickType;

	/**
	 * interacted and clickType are stored as given, and nothing checks them against the wrapped
	 * event.
	 */
	public PlayerInteractItemEvent(PlayerInteractEvent event, ItemStack interacted, PhysicalClickType clickType) {
		super(event);
		this.interacted = interacted;
		this.clickType = clickType;
	}

	public ItemStack getInteracted() {
		return interacted;
	}

	public PhysicalClickType getClickType() {
		return clickType;
	}

	/**
	 * This value is read from the wrapped event rather than stored, so it always matches that
	 * event.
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

	/**
	 * Bukkit calls this static method when registering listeners, and it returns the same list as
	 * getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
