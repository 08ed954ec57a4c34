// Stand-in for the server API (Bukkit): an entity gets into a vehicle
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class VehicleEnterEvent extends VehicleEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final Entity entered;
	private boolean cancelled = false;

	public VehicleEnterEvent(Entity vehicle, Entity entered) {
		super(vehicle);
		this.entered = entered;
	}

	// ----- get/set

	public Entity getEntered() {
		return entered;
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
