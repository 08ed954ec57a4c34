// Stand-in for the server API (Bukkit): a player breaks a block
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit's, this stub does not extend BlockExpEvent and keeps no drop-items flag.
 */
public class BlockBreakEvent extends BlockEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final Player player;
	private boolean cancelled = false;

	public BlockBreakEvent(Block block, Player player) {
		super(block);
		this.player = player;
	}

	// ----- get/set

	public Player getPlayer() {
		return player;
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
