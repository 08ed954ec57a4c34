/*
 * Lists outcomes of a quest-level call, each tagged with a QuestCallResultType: TIME_LIMIT_REACHED
 * maps to FAIL, PROGRESSED to AFFECTED, COMPLETED to COMPLETE, and the rest to NONE.
 */
package com.calnorex.questcreator.lib.quest.call;

public enum QuestCallResultQuest {

	// fails
	NONE,
	INVALID_TIMER_THREAD,
	THREAD_ISSUE,
	TIME_LIMIT_REACHED(QuestCallResultType.FAIL),
	// success
	PROGRESSED(QuestCallResultType.AFFECTED),
	COMPLETED(QuestCallResultType.COMPLETE),
	;

	private QuestCallResultType type;

	private QuestCallResultQuest() {
		this(QuestCallResultType.NONE);
	}

	private QuestCallResultQuest(QuestCallResultType type) {
		this.type = type;
	}

	public QuestCallResultType getType() {
		return type;
	}

}
