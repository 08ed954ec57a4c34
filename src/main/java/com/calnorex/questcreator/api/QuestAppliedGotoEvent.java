/*
 * Bukkit event raised when a goto is applied to a quest, moving it from one branch to the branches
 * the goto leads to. It carries the quest, the branch it left, the goto and a UUID named
 * individual. The values are stored as passed and returned unchanged.
 */
package com.calnorex.questcreator.api;

import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when a quest is applied a goto and is moved to the branches the goto leads to
 */
public class QuestAppliedGotoEvent extends Event {

	private AbstractQuest quest;
	private Branch fromBranch;
	private Goto goto_;
	private UUID individual;

	public QuestAppliedGotoEvent(AbstractQuest quest, Branch fromBranch, Goto goto_, UUID individual) {
		// The event is flagged asynchronous only when it is constructed off the primary server
		// thread.
		super(!Bukkit.isPrimaryThread());
		this.quest = quest;
		this.fromBranch = fromBranch;
		this.goto_ = goto_;
		this.individual = individual;
	}
	
	public AbstractQuest getQuest() {
		return quest;
	}
	
	public Branch getFromBranch() {
		return fromBranch;
	}

	public Goto getGoto_() {
		return goto_;
	}
	
	public UUID getIndividual() {
		return individual;
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();
	
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Static handler accessor that Bukkit needs for listener registration. It is shared by all
	 * instances.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}
	
}
