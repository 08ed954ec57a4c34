// Stand-in for the server API (Bukkit): a living entity dies
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {

	private static final HandlerList handlers = new HandlerList();
	protected final List<ItemStack> drops;

	/**
	 * Bukkit's version also holds the dropped experience; this one has none.
	 */
	public EntityDeathEvent(Entity entity, List<ItemStack> drops) {
		super(entity);
		this.drops = drops;
	}

	// ----- get/set

	public List<ItemStack> getDrops() {
		return drops;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) super.getEntity();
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
