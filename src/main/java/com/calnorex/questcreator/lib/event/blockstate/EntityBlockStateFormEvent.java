package com.calnorex.questcreator.lib.event.blockstate;

import com.calnorex.questcreator.lib.event.WrappingEvent;

import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.EntityBlockFormEvent;

/**
 * Called when an entity forms a block (frost walker ice...), with the formed block's new state; wraps the form event, whose cancellation it shares
 */
public class EntityBlockStateFormEvent extends WrappingEvent<EntityBlockFormEvent> {

	/**
	 * Nothing is stored of its own: the entity and the block both come from the wrapped event.
	 */
	public EntityBlockStateFormEvent(EntityBlockFormEvent event) {
		super(event);
	}

	public Entity getEntity() {
		return event.getEntity();
	}

	/**
	 * This is the state the block will take, not its current state, which still holds the old
	 * type.
	 */
	public BlockState getBlock() {
		return event.getNewState();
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
