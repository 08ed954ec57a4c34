// Stand-in for the server API (Spigot): an entity dismounts another
package org.spigotmc.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityEvent;

public class EntityDismountEvent extends EntityEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final Entity dismounted;
	private boolean cancelled = false;

	public EntityDismountEvent(Entity entity, Entity dismounted) {
		super(entity);
		this.dismounted = dismounted;
	}

	// ----- get/set

	public Entity getDismounted() {
		return dismounted;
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
