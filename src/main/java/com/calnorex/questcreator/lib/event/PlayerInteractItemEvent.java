package com.calnorex.questcreator.lib.event;

import com.calnorex.gcore.lib.player.PhysicalClickType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player clicks with an item in hand; wraps the interact event, whose cancellation it shares
 */
public class PlayerInteractItemEvent extends Event implements Cancellable {

	private PlayerInteractEvent event;
	private ItemStack interacted;
	private PhysicalClickType clickType;

	public PlayerInteractItemEvent(PlayerInteractEvent event, ItemStack interacted, PhysicalClickType clickType) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.event = event;
		this.interacted = interacted;
		this.clickType = clickType;
	}

	public ItemStack getInteracted() {
		return interacted;
	}

	public PhysicalClickType getClickType() {
		return clickType;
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
