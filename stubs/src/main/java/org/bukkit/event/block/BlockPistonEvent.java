// Stand-in for the server API (Bukkit): a piston moves
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;

public abstract class BlockPistonEvent extends BlockEvent implements Cancellable {

	protected final BlockFace direction;
	private boolean cancelled = false;

	public BlockPistonEvent(Block block, BlockFace direction) {
		super(block);
		this.direction = direction;
	}

	// ----- get/set

	public BlockFace getDirection() {
		return direction;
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
}
