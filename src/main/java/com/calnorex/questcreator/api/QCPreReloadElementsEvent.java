package com.calnorex.questcreator.api;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Subscribe to this event to be notified right before the quest elements (models, pools, activators, GUIs...) are loaded or reloaded
 */
public class QCPreReloadElementsEvent extends Event {

	public QCPreReloadElementsEvent() {
		// async when fired off the main thread (delayed or reload loading), as Bukkit requires
		super(!Bukkit.isPrimaryThread());
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method when registering listeners; it returns the same list as
	 * getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
