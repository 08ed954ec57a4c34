// Stand-in for the server API (Bukkit): a ridden horse jumps
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class HorseJumpEvent extends EntityEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected float power;
	private boolean cancelled = false;

	public HorseJumpEvent(Entity entity, float power) {
		super(entity);
		// Bukkit exposes this through getPower and setPower; here it can't be read.
		this.power = power;
	}

	// ----- get/set

	@Override
	public Horse getEntity() {
		return (Horse) super.getEntity();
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
