/*
 * Lists the outcomes of a quest-object call, grouped as errors, fails and successes, each tagged
 * with a QuestCallResultType that defaults to NONE.
 */
package com.calnorex.questcreator.lib.quest.call;

public enum QuestCallResultObject {

	// errors
	INVALID_SETTINGS,
	INVALID_CALL_NOT_TIMER,
	INVALID_CALL_NOT_EVENT,
	INVALID_TIMER_TICKS,
	INVALID_TIMER_THREAD,
	INVALID_MUST_WAIT_AFTER_MATCH_FAIL,
	INVALID_EVENT,
	INVALID_EVENT_PLAYER,
	INVALID_PLAYER_QUEST,
	INVALID_PLAYER_INDIVIDUAL,
	INVALID_PLAYER_ROLE,
	// fails
	NO_MATCH,
	/**
	 * Fails that end in a cancelled event are tagged AFFECTED rather than NONE, the same tag as
	 * PROGRESSED.
	 */
	NO_MATCH_CANCELLED_EVENT(QuestCallResultType.AFFECTED),
	NO_MATCH_POSITION,
	NO_MATCH_NEEDED_ITEMS,
	NO_MATCH_PROGRESS_CHANCE,
	PROGRESS_CONDITIONS_FAIL_CANCELLED_EVENT(QuestCallResultType.AFFECTED),
	NO_MATCH_PROGRESS_CONDITIONS,
	MATCH_NOT_PROGRESSED_DYNAMIC,
	MATCH_NOT_PROGRESSED_DYNAMIC_CANCELLED_EVENT(QuestCallResultType.AFFECTED),
	PROGRESS_CHANCE_FAIL_CANCELLED_EVENT(QuestCallResultType.AFFECTED),
	PROGRESSED_CANCELLED_EVENT(QuestCallResultType.AFFECTED),
	// success
	PROGRESSED(QuestCallResultType.AFFECTED),
	PROGRESSED_DYNAMIC(QuestCallResultType.AFFECTED),
	PROGRESSED_DYNAMIC_CANCELLED_EVENT(QuestCallResultType.AFFECTED),
	/**
	 * Completion, cancelled or not, is the only object outcome tagged COMPLETE.
	 */
	COMPLETED_CANCELLED_EVENT(QuestCallResultType.COMPLETE),
	COMPLETED(QuestCallResultType.COMPLETE),
	;

	private QuestCallResultType type;

	private QuestCallResultObject() {
		this(QuestCallResultType.NONE);
	}

	private QuestCallResultObject(QuestCallResultType type) {
		this.type = type;
	}

	public QuestCallResultType getType() {
		return type;
	}

}
