// Stand-in for the server API (Bukkit): a player starts or stops flying
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerToggleFlightEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final boolean flying;
	private boolean cancelled = false;

	public PlayerToggleFlightEvent(Player player, boolean flying) {
		super(player);
		this.flying = flying;
	}

	// ----- get/set

	public boolean isFlying() {
		return flying;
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
