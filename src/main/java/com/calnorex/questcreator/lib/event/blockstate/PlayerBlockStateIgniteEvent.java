package com.calnorex.questcreator.lib.event.blockstate;

import com.calnorex.questcreator.lib.event.WrappingEvent;

import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Called when a player sets a block on fire, with the state of the block that catches fire; cancelling it cancels the ignition
 */
public class PlayerBlockStateIgniteEvent extends WrappingEvent<Cancellable> {

	private Player player;
	private BlockState onFire;

	/**
	 * Any cancellable event can be wrapped, so the player and the burning block's state are stored
	 * here rather than read from it.
	 */
	public PlayerBlockStateIgniteEvent(Cancellable event, Player player, BlockState onFire) {
		super(event);
		this.player = player;
		this.onFire = onFire;
	}

	public Player getPlayer() {
		return player;
	}

	public BlockState getOnFire() {
		return onFire;
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method to register listeners.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
