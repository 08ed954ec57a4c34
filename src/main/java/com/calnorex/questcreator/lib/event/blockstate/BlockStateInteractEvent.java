package com.calnorex.questcreator.lib.event.blockstate;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player clicks a block, with the clicked block's state; wraps the interact event, whose cancellation it shares
 */
public class BlockStateInteractEvent extends Event implements Cancellable {

	private PlayerInteractEvent event;
	private BlockState block;

	public BlockStateInteractEvent(PlayerInteractEvent event, BlockState block) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.event = event;
		this.block = block;
	}

	public PlayerInteractEvent getEvent() {
		return event;
	}

	public BlockState getBlock() {
		return block;
	}

	public Player getPlayer() {
		return event.getPlayer();
	}

	public ItemStack getItemInHand() {
		return event.getItem();
	}

	@Override
	public boolean isCancelled() {
		// no flag of its own: the state is the wrapped event's
		return event.isCancelled();
	}

	@Override
	public void setCancelled(boolean cancel) {
		event.setCancelled(cancel);
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
