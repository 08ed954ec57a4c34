/*
 * Custom Bukkit event that carries a MythicMobs death event together with one player and a
 * distance for that player, with the usual static HandlerList so listeners can register for it.
 */
package com.calnorex.questcreator.integration.mythicmobs.v5.event;

import io.lumine.mythic.bukkit.events.MythicMobDeathEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicMobDeathNearPlayerEvent extends Event {

	private MythicMobDeathEvent event;
	private Player player;
	private double distance;

	public MythicMobDeathNearPlayerEvent(MythicMobDeathEvent event, Player player, double distance) {
		this.event = event;
		this.player = player;
		this.distance = distance;
	}

	public MythicMobDeathEvent getDeathEvent() {
		return event;
	}

	public Player getPlayer() {
		return player;
	}

	public double getDistance() {
		return distance;
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();
	public HandlerList getHandlers() {
		return handlers;
	}
	/**
	 * Bukkit looks this static method up when listeners for this event are registered.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
