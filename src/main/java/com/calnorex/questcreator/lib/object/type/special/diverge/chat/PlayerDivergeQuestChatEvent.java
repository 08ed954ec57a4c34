/*
 * Defines a Bukkit player event that carries a quest, a branch, a quest object and a chat
 * divergence along with the player. All four values are set once in the constructor and only read
 * through getters. A single static handler list is shared by every instance.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.chat;

import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerDivergeQuestChatEvent extends PlayerEvent {

	/*
	 * Instance
	 */

	private AbstractQuest quest;
	private Branch branch;
	private AbstractElementQuestObject object;
	private ElementDivergenceChat divergence;

	public PlayerDivergeQuestChatEvent(Player who, AbstractQuest quest, Branch branch, AbstractElementQuestObject object, ElementDivergenceChat divergence) {
		super(who);
		this.quest = quest;
		this.branch = branch;
		this.object = object;
		this.divergence = divergence;
	}

	/*
	 * Get
	 */

	public AbstractQuest getQuest() {
		return quest;
	}

	public Branch getBranch() {
		return branch;
	}

	public AbstractElementQuestObject getObject() {
		return object;
	}

	public ElementDivergenceChat getDivergence() {
		return divergence;
	}

	/*
	 * Handlers
	 */

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit calls this static method when a listener registers for this event type, so it must
	 * return the same list that getHandlers returns.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
