package com.calnorex.questcreator.lib.event.blockstate;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a player sets a block on fire, with the state of the block that catches fire; cancelling it cancels the ignition
 */
public class PlayerBlockStateIgniteEvent extends Event implements Cancellable {

	private Cancellable event;
	private Player player;
	private BlockState onFire;

	public PlayerBlockStateIgniteEvent(Cancellable event, Player player, BlockState onFire) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.event = event;
		this.player = player;
		this.onFire = onFire;
	}

	public Player getPlayer() {
		return player;
	}

	public BlockState getOnFire() {
		return onFire;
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
