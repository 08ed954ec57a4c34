// Stand-in for the server API (Bukkit): a furnace smelts one item (before the result slot changes)
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.ItemStack;

public class FurnaceSmeltEvent extends BlockEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final ItemStack source;
	private ItemStack result;
	private boolean cancelled = false;

	public FurnaceSmeltEvent(Block furnace, ItemStack source, ItemStack result) {
		super(furnace);
		// Bukkit also has getSource and setResult; neither exists here.
		this.source = source;
		this.result = result;
	}

	// ----- get/set

	public ItemStack getResult() { return result; }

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
