/*
 * Wraps a block placement as a custom Bukkit event that carries block states, so listeners get a
 * snapshot of the placed block and of the block it replaced. Cancellation is not stored here:
 * isCancelled and setCancelled both go to the wrapped Cancellable, so cancelling this event
 * cancels the source event.
 */
package com.calnorex.questcreator.lib.event.blockstate;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class BlockStatePlaceEvent extends Event implements Cancellable {

	private Cancellable event;
	private Player player;
	private BlockState blockState;
	private BlockState replacedBlock;
	private ItemStack itemInHand;

	public BlockStatePlaceEvent(BlockPlaceEvent event) {
		// The placed block's state is taken with getState() when this event is built, not when
		// listeners read it.
		this(event, event.getPlayer(), event.getBlock().getState(), event.getBlockReplacedState(), event.getItemInHand());
	}

	public BlockStatePlaceEvent(Cancellable event, Player player, BlockState blockState, BlockState replacedBlock, ItemStack itemInHand) {
		// The event is marked asynchronous whenever it is constructed off the server's main
		// thread, which Bukkit checks when it is called.
		super(!Bukkit.isPrimaryThread());
		this.event = event;
		this.player = player;
		this.blockState = blockState;
		this.replacedBlock = replacedBlock;
		this.itemInHand = itemInHand;
	}

	public Player getPlayer() {
		return player;
	}

	public BlockState getBlock() {
		return blockState;
	}

	public BlockState getReplacedBlock() {
		return replacedBlock;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	@Override
	public boolean isCancelled() {
		return event.isCancelled();
	}

	@Override
	public void setCancelled(boolean cancel) {
		event.setCancelled(cancel);
	}

	// ----- compulsory
	private static final HandlerList handlers = new HandlerList();

	/**
	 * Bukkit finds listeners through the static getHandlerList, so both methods must return the
	 * same list.
	 */
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
