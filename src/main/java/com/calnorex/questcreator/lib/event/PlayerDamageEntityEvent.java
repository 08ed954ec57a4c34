package com.calnorex.questcreator.lib.event;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Called when a player (directly or with a projectile) damages an entity; wraps the damage event, whose cancellation it shares
 */
public class PlayerDamageEntityEvent extends WrappingEvent<EntityDamageByEntityEvent> {

	/**
	 * The player can be the shooter of a projectile, so read the damager from this event rather
	 * than from getEvent().
	 */
	private Player damager;
	private Entity damaged;

	public PlayerDamageEntityEvent(EntityDamageByEntityEvent event, Player damager, Entity damaged) {
		super(event);
		this.damager = damager;
		this.damaged = damaged;
	}

	public Player getDamager() {
		return damager;
	}

	public Entity getDamaged() {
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
