// Stand-in for the server API (Bukkit): a block explodes
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's, this stub keeps no yield, so it has no getYield or setYield.
 */
public class BlockExplodeEvent extends BlockEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final List<Block> blocks;
	private boolean cancelled = false;

	public BlockExplodeEvent(Block block, List<Block> blocks) {
		super(block);
		this.blocks = blocks;
	}

	// ----- get/set

	public List<Block> blockList() {
		return blocks;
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
