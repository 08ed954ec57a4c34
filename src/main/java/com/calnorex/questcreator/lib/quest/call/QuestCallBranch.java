/*
 * Quest call of type BRANCH that also carries the branch it concerns.
 */
package com.calnorex.questcreator.lib.quest.call;

import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

public class QuestCallBranch extends QuestCall {

	private final Branch branch;

	public QuestCallBranch(AbstractQuest quest, Branch branch) {
		super(QuestCallType.BRANCH, quest);
		this.branch = branch;
	}

	public final Branch getBranch() {
		return branch;
	}

}
