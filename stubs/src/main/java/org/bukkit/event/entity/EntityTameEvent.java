// Stand-in for the server API (Bukkit): a player tames an animal
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityTameEvent extends EntityEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final HumanEntity owner;
	private boolean cancelled = false;

	public EntityTameEvent(Entity entity, HumanEntity owner) {
		super(entity);
		this.owner = owner;
	}

	// ----- get/set

	public HumanEntity getOwner() {
		// Bukkit returns an AnimalTamer here; this stub narrows the owner to HumanEntity.
		return owner;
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
