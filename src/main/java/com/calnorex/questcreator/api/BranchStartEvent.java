/*
 * Bukkit event carrying the quest and the branch that started, both exposed through getters. One
 * static handler list is shared by every instance.
 */
package com.calnorex.questcreator.api;

import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Subscribe to this event to be notified when a branch starts
 */
public class BranchStartEvent extends Event {

	private AbstractQuest quest;
	private Branch branch;
	
	public BranchStartEvent(AbstractQuest quest, Branch branch) {
		// Marks the event asynchronous when it is built off the main server thread, because Bukkit
		// checks that flag against the thread that fires it.
		super(!Bukkit.isPrimaryThread());
		this.quest = quest;
		this.branch = branch;
	}
	
	public AbstractQuest getQuest() {
		return quest;
	}

	public Branch getBranch() {
		return branch;
	}
	
	// handlers
	
	private static final HandlerList handlers = new HandlerList();
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method when registering listeners. It returns the same list as
	 * getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
}
