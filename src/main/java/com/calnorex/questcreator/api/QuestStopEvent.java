package com.calnorex.questcreator.api;

import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Subscribe to this event to be notified when a quest stops (regular or functional)
 */
public class QuestStopEvent extends Event {

	private AbstractQuest quest;

	public QuestStopEvent(AbstractQuest quest) {
		// async when fired off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		// Set once here, and no setter exists, so listeners all see the quest that stopped.
		this.quest = quest;
	}

	public AbstractQuest getQuest() {
		return quest;
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method when registering listeners; it must return the same list
	 * as getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
