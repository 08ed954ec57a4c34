// Stand-in for the server API (Bukkit): two animals breed; the entity is the child
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityBreedEvent extends EntityEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	/**
	 * Unlike Bukkit, which has getMother, getFather, getBredWith and get/setExperience, only the
	 * breeder can be read here.
	 */
	protected final LivingEntity mother;
	protected final LivingEntity father;
	protected final LivingEntity breeder;
	protected final ItemStack bredWith;
	protected int experience;
	private boolean cancelled = false;

	public EntityBreedEvent(Entity entity, LivingEntity mother, LivingEntity father, LivingEntity breeder, ItemStack bredWith, int experience) {
		super(entity);
		this.mother = mother;
		this.father = father;
		this.breeder = breeder;
		this.bredWith = bredWith;
		this.experience = experience;
	}

	// ----- get/set

	public LivingEntity getBreeder() {
		return breeder;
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
