package com.calnorex.questcreator.lib.event;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player enchants an item; result is the item with its new enchantments; wraps the enchant event, whose cancellation it shares
 */
public class PlayerItemEnchantEvent extends Event implements Cancellable {

	private EnchantItemEvent event;
	private ItemStack result;

	public PlayerItemEnchantEvent(EnchantItemEvent event, ItemStack result) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.event = event;
		this.result = result;
	}

	public EnchantItemEvent getEvent() {
		return event;
	}

	public ItemStack getResult() {
		return result;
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
