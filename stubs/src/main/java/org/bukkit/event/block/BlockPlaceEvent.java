// Stand-in for the server API (Bukkit): a player places a block
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final BlockState replacedBlockState;
	protected final Block placedAgainst;
	protected final ItemStack itemInHand;
	protected final Player player;
	/**
	 * This stub has no setBuild, unlike Bukkit, so listeners cannot change canBuild, and it
	 * records no hand.
	 */
	protected boolean canBuild;
	private boolean cancelled = false;

	public BlockPlaceEvent(Block block, BlockState replacedBlockState, Block placedAgainst, ItemStack itemInHand, Player player, boolean canBuild) {
		super(block);
		this.replacedBlockState = replacedBlockState;
		this.placedAgainst = placedAgainst;
		this.itemInHand = itemInHand;
		this.player = player;
		this.canBuild = canBuild;
	}

	// ----- get/set

	public BlockState getBlockReplacedState() {
		return replacedBlockState;
	}

	public Block getBlockAgainst() {
		return placedAgainst;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean canBuild() {
		return canBuild;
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
