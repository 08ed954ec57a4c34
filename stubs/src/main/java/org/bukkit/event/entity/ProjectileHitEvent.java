// Stand-in for the server API (Bukkit): a projectile hits an entity or a block
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.HandlerList;

public class ProjectileHitEvent extends EntityEvent {

	private static final HandlerList handlers = new HandlerList();

	public ProjectileHitEvent(Entity entity) {
		super(entity);
	}

	// ----- get/set

	@Override
	public Projectile getEntity() {
		return (Projectile) super.getEntity();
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
