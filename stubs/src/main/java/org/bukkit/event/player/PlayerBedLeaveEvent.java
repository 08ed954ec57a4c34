// Stand-in for the server API (Bukkit): a player leaves a bed
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerBedLeaveEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final Block bed;
	private boolean cancelled = false;

	public PlayerBedLeaveEvent(Player player, Block bed) {
		super(player);
		this.bed = bed;
	}

	// ----- get/set

	public Block getBed() {
		// Bukkit also tells whether to set the spawn location; this stub doesn't.
		return bed;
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
