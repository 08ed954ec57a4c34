/*
 * Bukkit event reporting that an element object succeeded, carrying the quest, the branch holding
 * the object and the object itself. Listeners read all three through getters. The handler list is
 * static, so every instance shares one set of listeners.
 */
package com.calnorex.questcreator.api;

import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Subscribe to this event to be notified when an object succeeds
 */
public class ObjectCompleteEvent extends Event {

	private AbstractQuest quest;
	private Branch branch;
	private AbstractElementQuestObject object;
	
	public ObjectCompleteEvent(AbstractQuest quest, Branch branch, AbstractElementQuestObject object) {
		// Bukkit rejects an event whose async flag does not match the thread that fires it, so the
		// flag is taken from the current thread.
		super(!Bukkit.isPrimaryThread());
		this.quest = quest;
		this.branch = branch;
		this.object = object;
	}
	
	public AbstractQuest getQuest() {
		return quest;
	}

	public Branch getBranch() {
		return branch;
	}
	
	public AbstractElementQuestObject getObject() {
		return object;
	}
	
	// handlers
	
	private static final HandlerList handlers = new HandlerList();
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Static lookup used by Bukkit when registering listeners for this event type. It hands back
	 * the shared list.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
}
