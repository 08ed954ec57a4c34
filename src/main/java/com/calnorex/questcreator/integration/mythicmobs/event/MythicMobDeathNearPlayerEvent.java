/*
 * Bukkit event pairing a MythicMobs death event with one player and a distance, all fixed at
 * construction and read back through getters.
 */
package com.calnorex.questcreator.integration.mythicmobs.event;

import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMobDeathEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicMobDeathNearPlayerEvent extends Event {
	
	private MythicMobDeathEvent event;
	private Player player;
	private double distance;

	public MythicMobDeathNearPlayerEvent(MythicMobDeathEvent event, Player player, double distance) {
		super();
		this.event = event;
		this.player = player;
		this.distance = distance;
	}
	
	// getters

	public MythicMobDeathEvent getDeathEvent() {
		return event;
	}

	public Player getPlayer() {
		return player;
	}

	public double getDistance() {
		return distance;
	}
	
	// ----- event
	private static final HandlerList handlers = new HandlerList();

	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit expects this static method on every event class; it and getHandlers return the same
	 * list so listeners registered for this type receive its calls.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
