/*
 * Defines a Bukkit event that carries two turtle entities and the player credited with breeding
 * them. It marks itself async when it is constructed off the server's main thread.
 */
package com.calnorex.questcreator.lib.event;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Occurs when two turtles can breed
 */
public class TurtlesBreedEvent extends Event {

	private Entity parent1, parent2;
	private Player breeder;

	public TurtlesBreedEvent(Entity parent1, Entity parent2, Player breeder) {
		// Bukkit rejects a synchronous event that is fired off the main thread, so the async flag
		// follows the thread the event is built on.
		super(!Bukkit.isPrimaryThread());
		this.parent1 = parent1;
		this.parent2 = parent2;
		this.breeder = breeder;
	}

	public Entity getParent1() {
		return parent1;
	}

	public Entity getParent2() {
		return parent2;
	}

	public Player getBreeder() {
		return breeder;
	}

	// ------------------------------------------------------------
	// ----- handlers
	// ------------------------------------------------------------

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Static accessor that Bukkit looks up when listeners register for this event.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
