/*
 * Bukkit event carrying the quest and the branch that stopped, both exposed through getters. One
 * static handler list is shared by every instance.
 */
package com.calnorex.questcreator.api;

import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Subscribe to this event to be notified when a branch stops
 */
public class BranchStopEvent extends Event {

	private AbstractQuest quest;
	private Branch branch;
	
	public BranchStopEvent(AbstractQuest quest, Branch branch) {
		// The async flag follows the constructing thread, so a stop fired off the main thread is
		// flagged asynchronous as Bukkit expects.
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
	 * Bukkit requires this static accessor for listener registration. It returns the same list as
	 * getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
}
