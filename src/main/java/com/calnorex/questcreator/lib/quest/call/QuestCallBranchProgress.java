/*
 * Progress call tied to one branch; each constructor sets up the same event or timer payload as
 * its parent constructor, then stores the branch.
 */
package com.calnorex.questcreator.lib.quest.call;

import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class QuestCallBranchProgress extends QuestCallProgress {

	private final Branch branch;

	/**
	 * Timer form: the parent records PROGRESS_TIMER and leaves the event fields null.
	 */
	public QuestCallBranchProgress(AbstractQuest quest, Branch branch, long timerTicks, long elapsedTicks) {
		super(quest, timerTicks, elapsedTicks);
		this.branch = branch;
	}

	/**
	 * Event form: the parent records PROGRESS_EVENT and leaves both tick fields null.
	 */
	public QuestCallBranchProgress(AbstractQuest quest, Branch branch, Event event, QuestObjectEvent objectEvent, Player eventPlayer) {
		super(quest, event, objectEvent, eventPlayer);
		this.branch = branch;
	}

	public Branch getBranch() {
		return branch;
	}
	
}
