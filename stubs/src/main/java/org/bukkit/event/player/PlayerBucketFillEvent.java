// Stand-in for the server API (Bukkit): a player fills a bucket
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerBucketFillEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final Block blockClicked;
	protected final Material bucket;
	protected ItemStack itemStack;
	private boolean cancelled = false;

	public PlayerBucketFillEvent(Player player, Block blockClicked, Material bucket, ItemStack itemStack) {
		super(player);
		this.blockClicked = blockClicked;
		this.bucket = bucket;
		this.itemStack = itemStack;
	}

	// ----- get/set

	/** the block the bucket is filled from (the clicked liquid block) */
	public Block getBlock() {
		return blockClicked;
	}

	public ItemStack getItemStack() {
		return itemStack;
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
