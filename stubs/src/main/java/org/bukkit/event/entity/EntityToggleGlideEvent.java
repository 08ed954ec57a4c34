// Stand-in for the server API (Bukkit): an entity starts or stops gliding with an elytra
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityToggleGlideEvent extends EntityEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final boolean gliding;
	private boolean cancelled = false;

	public EntityToggleGlideEvent(Entity entity, boolean gliding) {
		super(entity);
		this.gliding = gliding;
	}

	// ----- get/set

	public boolean isGliding() {
		return gliding;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) super.getEntity();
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
