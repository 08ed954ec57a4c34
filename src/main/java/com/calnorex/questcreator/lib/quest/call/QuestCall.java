/*
 * Describes one invocation of a quest, either a branch call or a progress call driven by an event
 * or a timer, and is passed to whatever handles that call. Subclasses fix the call type through
 * the protected constructor and add their own payload. Placeholder data is taken from the quest.
 */
package com.calnorex.questcreator.lib.quest.call;

import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.string.placeholder.ReplacerData;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;

/**
 * Construction needs a non-null quest, because the constructor reads it at once.
 */
public class QuestCall implements Replacer {
	
	public enum QuestCallType {
		BRANCH, PROGRESS_EVENT, PROGRESS_TIMER
	}

	private final QuestCallType type;
	private final AbstractQuest quest;
	/**
	 * Read once at construction, so it stays the same player even if the quest's online leader
	 * changes later.
	 */
	private final Player leader;

	protected QuestCall(QuestCallType type, AbstractQuest quest) {
		this.type = type;
		this.quest = quest;
		this.leader = quest.getOnlineLeader();
	}

	public final QuestCallType getType() {
		return type;
	}
	
	public final AbstractQuest getQuest() {
		return quest;
	}

	@Override
	public ReplacerData getReplacerData() {
		return quest.getReplacerData();
	}

	public final Player getLeader() {
		return leader;
	}

}
