package com.calnorex.questcreator.lib.event.blockstate;

import org.bukkit.Bukkit;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.EntityBlockFormEvent;

/**
 * Called when an entity forms a block (frost walker ice...), with the formed block's new state; wraps the form event, whose cancellation it shares
 */
public class EntityBlockStateFormEvent extends Event implements Cancellable {

	private EntityBlockFormEvent event;

	public EntityBlockStateFormEvent(EntityBlockFormEvent event) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.event = event;
	}

	public Entity getEntity() {
		return event.getEntity();
	}

	public BlockState getBlock() {
		return event.getNewState();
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
