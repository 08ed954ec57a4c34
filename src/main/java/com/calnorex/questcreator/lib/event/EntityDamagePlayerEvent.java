package com.calnorex.questcreator.lib.event;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Called when an entity (or the shooter of a projectile) damages a player; wraps the damage event, whose cancellation it shares
 */
public class EntityDamagePlayerEvent extends WrappingEvent<EntityDamageByEntityEvent> {

	/**
	 * The shooter of a projectile can be stored here, so read the damager from this event rather
	 * than from getEvent().
	 */
	private Entity damager;
	private Player damaged;

	public EntityDamagePlayerEvent(EntityDamageByEntityEvent event, Entity damager, Player damaged) {
		super(event);
		this.damager = damager;
		this.damaged = damaged;
	}

	public Entity getDamager() {
		return damager;
	}

	public Player getDamaged() {
		return damaged;
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method to register listeners, so it must stay.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
