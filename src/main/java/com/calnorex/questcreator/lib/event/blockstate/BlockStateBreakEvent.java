package com.calnorex.questcreator.lib.event.blockstate;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a player breaks blocks (or has their drops sent to their inventory), with the states of the broken blocks
 */
public class BlockStateBreakEvent extends Event {

	/**
	 * A list, so one event can carry several broken blocks. Block states are snapshots, and the
	 * list is held as given.
	 */
	private List<BlockState> blocks;
	private Player player;

	/**
	 * This extends Event without Cancellable, so listeners cannot stop the break through it.
	 */
	public BlockStateBreakEvent(List<BlockState> blocks, Player player) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.blocks = blocks;
		this.player = player;
	}

	public List<BlockState> getBlocks() {
		return blocks;
	}

	public Player getPlayer() {
		return player;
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
