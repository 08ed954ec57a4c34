package com.calnorex.questcreator.lib.event;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Called when an entity (or the shooter of a projectile) damages a player; wraps the damage event, whose cancellation it shares
 */
public class EntityDamagePlayerEvent extends Event implements Cancellable {

	private EntityDamageByEntityEvent event;
	private Entity damager;
	private Player damaged;

	public EntityDamagePlayerEvent(EntityDamageByEntityEvent event, Entity damager, Player damaged) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.event = event;
		this.damager = damager;
		this.damaged = damaged;
	}

	public EntityDamageByEntityEvent getEvent() {
		return event;
	}

	public Entity getDamager() {
		return damager;
	}

	public Player getDamaged() {
		return damaged;
	}

	@Override
	public boolean isCancelled() {
		// no flag of its own: the state is the wrapped event's
		return event.isCancelled();
	}

	@Override
	public void setCancelled(boolean cancel) {
		event.setCancelled(cancel);
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
