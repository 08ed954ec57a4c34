// Stand-in for the server API (Bukkit): a brewing stand finishes brewing (before the potions change)
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.Inventory;

public class BrewEvent extends BlockEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final Inventory contents;
	private boolean cancelled = false;

	public BrewEvent(Block brewer, Inventory contents) {
		super(brewer);
		// Bukkit returns this through getContents; here it has no getter.
		this.contents = contents;
	}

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
