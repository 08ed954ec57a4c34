// Stand-in for the server API (Bukkit): an entity gets out of a vehicle
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class VehicleExitEvent extends VehicleEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final LivingEntity exited;
	private boolean cancelled = false;

	public VehicleExitEvent(Entity vehicle, LivingEntity exited) {
		super(vehicle);
		this.exited = exited;
	}

	// ----- get/set

	public LivingEntity getExited() {
		return exited;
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
