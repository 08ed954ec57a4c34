// Stand-in for the server API (Spigot): an entity mounts another
package org.spigotmc.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityEvent;

public class EntityMountEvent extends EntityEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final Entity mount;
	private boolean cancelled = false;

	public EntityMountEvent(Entity entity, Entity mount) {
		super(entity);
		this.mount = mount;
	}

	// ----- get/set

	public Entity getMount() {
		return mount;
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
