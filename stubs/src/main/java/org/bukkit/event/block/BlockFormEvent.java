// Stand-in for the server API (Bukkit): a block forms (snow, ice, ...)
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockFormEvent extends BlockEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final BlockState newState;
	private boolean cancelled = false;

	public BlockFormEvent(Block block, BlockState newState) {
		super(block);
		this.newState = newState;
	}

	// ----- get/set

	public BlockState getNewState() {
		return newState;
	}

	// ----- cancellable

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	// ----- handlers

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
