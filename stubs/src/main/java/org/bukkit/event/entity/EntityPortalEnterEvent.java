// Stand-in for the server API (Bukkit): an entity touches a portal
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;

public class EntityPortalEnterEvent extends EntityEvent {

	private static final HandlerList handlers = new HandlerList();
	protected final Location location;

	public EntityPortalEnterEvent(Entity entity, Location location) {
		super(entity);
		this.location = location;
	}

	// ----- get/set

	public Location getLocation() {
		return location;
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
