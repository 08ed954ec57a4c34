package com.calnorex.questcreator.lib.event;

import org.bukkit.event.HandlerList;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player enchants an item; result is the item with its new enchantments; wraps the enchant event, whose cancellation it shares
 */
public class PlayerItemEnchantEvent extends WrappingEvent<EnchantItemEvent> {

	/**
	 * The item with its new enchantments, stored as given. Read it here rather than from the
	 * wrapped event.
	 */
	private ItemStack result;

	public PlayerItemEnchantEvent(EnchantItemEvent event, ItemStack result) {
		super(event);
		this.result = result;
	}

	public ItemStack getResult() {
		return result;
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
