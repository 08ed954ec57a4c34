// Stand-in for the server API (Bukkit): a player fishes
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerFishEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final Entity caught;
	protected final State state;
	private boolean cancelled = false;

	public PlayerFishEvent(Player player, Entity caught, State state) {
		super(player);
		this.caught = caught;
		this.state = state;
	}

	// ----- get/set

	public Entity getCaught() {
		return caught;
	}

	public State getState() {
		return state;
	}

	public enum State { FISHING, CAUGHT_FISH, CAUGHT_ENTITY, IN_GROUND, FAILED_ATTEMPT, REEL_IN, BITE }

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
