// Stand-in for the server API (Bukkit): a piston extends, pushing blocks
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.HandlerList;

public class BlockPistonExtendEvent extends BlockPistonEvent {

	private static final HandlerList handlers = new HandlerList();
	protected final List<Block> blocks;

	public BlockPistonExtendEvent(Block block, BlockFace direction, List<Block> blocks) {
		super(block, direction);
		this.blocks = blocks;
	}

	// ----- get/set

	public List<Block> getBlocks() {
		return blocks;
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
