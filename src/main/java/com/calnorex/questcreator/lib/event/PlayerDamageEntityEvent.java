package com.calnorex.questcreator.lib.event;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Called when a player (directly or with a projectile) damages an entity; wraps the damage event, whose cancellation it shares
 */
public class PlayerDamageEntityEvent extends Event implements Cancellable {

	private EntityDamageByEntityEvent event;
	private Player damager;
	private Entity damaged;

	public PlayerDamageEntityEvent(EntityDamageByEntityEvent event, Player damager, Entity damaged) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.event = event;
		this.damager = damager;
		this.damaged = damaged;
	}

	public EntityDamageByEntityEvent getEvent() {
		return event;
	}

	public Player getDamager() {
		return damager;
	}

	public Entity getDamaged() {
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
