// Stand-in for the server API (Bukkit): a creature targets (or stops targeting) an entity
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityTargetEvent extends EntityEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected Entity target;
	private boolean cancelled = false;

	public EntityTargetEvent(Entity entity, Entity target) {
		super(entity);
		// Bukkit also takes a target reason and offers setTarget; neither exists here.
		this.target = target;
	}

	// ----- get/set

	public Entity getTarget() {
		return target;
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
