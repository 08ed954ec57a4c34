/*
 * Outcome codes for a quest call, each mapped to a broader QuestCallResultType.
 */
package com.calnorex.questcreator.lib.quest.call;

public enum QuestCallResult {
	
	/**
	 * Ordinal order is significant for isAtLeast. Constants without an argument get type NONE.
	 */
	NONE, INVALID_WAITING_TIME_NOT_TIMER_CALL, INVALID_WAITING_TIME, TIME_LIMIT_REACHED(QuestCallResultType.FAIL), PROGRESSED(QuestCallResultType.AFFECTED), COMPLETED(QuestCallResultType.COMPLETE),
	
	;
	
	private QuestCallResultType type;

	QuestCallResult() {
		this(QuestCallResultType.NONE);
	}

	QuestCallResult(QuestCallResultType type) {
		this.type = type;
	}
	
	public QuestCallResultType getType() {
		return type;
	}
	
	public boolean isAtLeast(QuestCallResult other) {
		// True when other sits at or after this constant, e.g. PROGRESSED.isAtLeast(COMPLETED) is
		// true.
		if (other.ordinal() >= ordinal()) {
			return true;
		}
		return false;
	}

}
