/*
 * Defines a Bukkit event that pairs a MythicMobs death event with one player and that player's
 * distance to the death. The constructor fixes the three values, and the getters only read them
 * back. The handler list is static and is returned by both the instance getter and the static
 * getHandlerList, which is how Bukkit finds listeners for an event class.
 */
package com.calnorex.questcreator.integration.mythicmobs.v4.event;

import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMobDeathEvent;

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

	/**
	 * One HandlerList is shared by every instance, so listeners registered for this class receive
	 * all of its events.
	 */
	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
