package com.calnorex.questcreator.lib.event;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a player spawns an entity (with a spawn egg)
 */
public class PlayerSpawnedEntityEvent extends Event {

	private Player player;
	private Entity entity;

	/**
	 * This extends Event without Cancellable, so listeners cannot undo the spawn through it.
	 */
	public PlayerSpawnedEntityEvent(Player player, Entity entity) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.player = player;
		this.entity = entity;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * The spawned entity, stored as given by the caller.
	 */
	public Entity getEntity() {
		return entity;
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method to register listeners.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
