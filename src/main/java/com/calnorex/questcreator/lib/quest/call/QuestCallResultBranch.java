/*
 * Branch-level outcome codes. They mirror QuestCallResult but add INVALID_TIMER_THREAD, which
 * shifts the later ordinals by one.
 */
package com.calnorex.questcreator.lib.quest.call;

public enum QuestCallResultBranch {
	
	NONE, INVALID_WAITING_TIME_NOT_TIMER_CALL, INVALID_WAITING_TIME, INVALID_TIMER_THREAD, TIME_LIMIT_REACHED(QuestCallResultType.FAIL), PROGRESSED(QuestCallResultType.AFFECTED), COMPLETED(QuestCallResultType.COMPLETE),
	
	;
	
	private QuestCallResultType type;

	QuestCallResultBranch() {
		this(QuestCallResultType.NONE);
	}

	QuestCallResultBranch(QuestCallResultType type) {
		this.type = type;
	}
	
	public QuestCallResultType getType() {
		return type;
	}
	
	public boolean isAtLeast(QuestCallResultBranch other) {
		// Compares other's ordinal to this one, e.g. NONE.isAtLeast(INVALID_TIMER_THREAD) is true
		// because 3 >= 0.
		if (other.ordinal() >= ordinal()) {
			return true;
		}
		return false;
	}

}
