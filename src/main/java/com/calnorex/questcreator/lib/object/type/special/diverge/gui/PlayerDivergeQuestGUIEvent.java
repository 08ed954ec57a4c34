/*
 * A Bukkit player event that carries the quest, branch, quest object and divergence GUI choice
 * involved when a player diverges through a GUI.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.gui;

import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerDivergeQuestGUIEvent extends PlayerEvent {

	/**
	 * There are no setters, so these four references stay as passed to the constructor.
	 */
	private AbstractQuest quest;
	private Branch branch;
	private AbstractElementQuestObject object;
	private ElementDivergenceGUI divergence;

	public PlayerDivergeQuestGUIEvent(Player player, AbstractQuest quest, Branch branch, AbstractElementQuestObject object, ElementDivergenceGUI divergence) {
		super(player);
		this.quest = quest;
		this.branch = branch;
		this.object = object;
		this.divergence = divergence;
	}

	public AbstractQuest getQuest() { return quest; }
	public Branch getBranch() { return branch; }
	public AbstractElementQuestObject getObject() { return object; }
	public ElementDivergenceGUI getDivergence() { return divergence; }

	/**
	 * Every instance shares one static HandlerList. Bukkit looks up the static getHandlerList when
	 * listeners register, so both methods must return this same object.
	 */
	private static final HandlerList handlers = new HandlerList();
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }

}
