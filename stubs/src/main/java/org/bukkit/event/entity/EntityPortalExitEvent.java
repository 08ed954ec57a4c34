// Stand-in for the server API (Bukkit): an entity comes out of a portal
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityPortalExitEvent extends EntityEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	/**
	 * Bukkit also has getFrom and setTo; here the destination can only be read.
	 */
	protected Location to;
	private boolean cancelled = false;

	public EntityPortalExitEvent(Entity entity, Location to) {
		super(entity);
		this.to = to;
	}

	// ----- get/set

	public Location getTo() {
		return to;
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
