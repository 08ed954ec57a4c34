// Stand-in for the server API (Bukkit): a player enchants an item at an enchanting table
package org.bukkit.event.enchantment;

import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends InventoryEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final Player enchanter;
	private final Block table;
	private final ItemStack item;
	private int level;
	private final Map<Enchantment, Integer> enchants;
	private boolean cancelled = false;

	public EnchantItemEvent(Player enchanter, InventoryView view, Block table, ItemStack item, int level, Map<Enchantment, Integer> enchants) {
		super(view);
		this.enchanter = enchanter;
		this.table = table;
		this.item = item;
		this.level = level;
		this.enchants = enchants;
	}

	// ----- get/set

	public Player getEnchanter() { return enchanter; }
	public Block getEnchantBlock() { return table; }
	public ItemStack getItem() { return item; }
	/**
	 * Bukkit also has setExpLevelCost; here the cost can't be changed after construction.
	 */
	public int getExpLevelCost() { return level; }
	/** the enchantments that will be added (modifiable) */
	public Map<Enchantment, Integer> getEnchantsToAdd() { return enchants; }

	// ----- cancellable

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancel) { this.cancelled = cancel; }

	// ----- handlers

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
