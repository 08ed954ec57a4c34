package com.calnorex.questcreator.lib.event;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a player kills an entity; amount is how many entities the kill counts for
 */
public class PlayerKillEntityEvent extends Event {

	private Player player;
	private Entity killed;
	/**
	 * How many entities this kill counts for, as given by the caller. Nothing here checks that it
	 * is positive.
	 */
	private int amount;

	/**
	 * This extends Event without Cancellable, so listeners can react to the kill but cannot undo
	 * it.
	 */
	public PlayerKillEntityEvent(Player player, Entity killed, int amount) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.player = player;
		this.killed = killed;
		this.amount = amount;
	}

	public Player getPlayer() {
		return player;
	}

	public Entity getKilled() {
		return killed;
	}

	public int getAmount() {
		return amount;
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
