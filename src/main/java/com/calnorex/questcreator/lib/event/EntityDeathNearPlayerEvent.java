/*
 * Defines a Bukkit event that wraps an entity's EntityDeathEvent together with a player and a
 * distance supplied by whoever fires it. It uses the default synchronous Event constructor.
 */
package com.calnorex.questcreator.lib.event;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDeathEvent;

public class EntityDeathNearPlayerEvent extends Event {

	private EntityDeathEvent event;
	private Player player;
	/**
	 * Stored exactly as given; no unit or range is checked here.
	 */
	private double distance;

	public EntityDeathNearPlayerEvent(EntityDeathEvent event, Player player, double distance) {
		this.event = event;
		this.player = player;
		this.distance = distance;
	}

	public EntityDeathEvent getDeathEvent() {
		return event;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * Delegates to the wrapped death event rather than storing the entity separately.
	 */
	public Entity getEntity() {
		return event.getEntity();
	}

	public double getDistance() {
		return distance;
	}

	// ------------------------------------------------------------
	// ----- handlers
	// ------------------------------------------------------------

	private static final HandlerList handlers = new HandlerList();

	/**
	 * Bukkit needs getHandlers and the static getHandlerList to return the same per-class list;
	 * otherwise listeners cannot register for this event.
	 */
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
