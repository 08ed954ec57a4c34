/*
 * Lists the kinds of jump a quest step can make: moving to another object or branch, ending the
 * quest as success, fail or cancel (some variants followed by a start), leaving a coop, or doing
 * nothing. Each constant carries whether it needs a parameter, its editor icon and the quest end
 * it causes, if any, and isQuestEnd derives from that last field.
 */
package com.calnorex.questcreator.lib.goto_;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.type.basic.LinearObjectType;
import com.calnorex.questcreator.lib.quest.QuestEndType;

public enum GotoType implements LinearObjectType {

	// goto object
	OBJECT(true, CommonMats.HOPPER, null),
	BRANCH(true, CommonMats.REPEATER, null),

	// stop quest
	QUEST_SUCCESS(false, CommonMats.GREEN_WOOL, QuestEndType.SUCCESS),
	QUEST_SUCCESS_THEN_START(true, CommonMats.GREEN_WOOL, QuestEndType.SUCCESS),
	QUEST_SUCCESS_THEN_START_BYPASS(true, CommonMats.GREEN_WOOL, QuestEndType.SUCCESS),

	QUEST_FAIL(false, CommonMats.RED_WOOL, QuestEndType.FAIL),
	QUEST_FAIL_THEN_START(true, CommonMats.RED_WOOL, QuestEndType.FAIL),
	QUEST_FAIL_THEN_START_BYPASS(true, CommonMats.RED_WOOL, QuestEndType.FAIL),

	QUEST_CANCEL(false, CommonMats.BLACK_WOOL, QuestEndType.CANCEL),
	QUEST_CANCEL_THEN_START(true, CommonMats.BLACK_WOOL, QuestEndType.CANCEL),
	QUEST_CANCEL_THEN_START_BYPASS(true, CommonMats.BLACK_WOOL, QuestEndType.CANCEL),

	/**
	 * Leaving a coop has no end type, so isQuestEnd is false, while the OR_STOP variant maps to
	 * CANCEL.
	 */
	QUEST_COOP_LEAVE(false, CommonMats.BLACK_WOOL, null),
	QUEST_COOP_LEAVE_OR_STOP(false, CommonMats.BLACK_WOOL, QuestEndType.CANCEL),

	NONE(false, CommonMats.BEDROCK, null),
	;

	private boolean requiredParam;
	private Mat icon;
	private QuestEndType questEndType;

	private GotoType(boolean requiredParam, Mat icon, QuestEndType questEndType) {
		this.requiredParam = requiredParam;
		this.icon = icon;
		this.questEndType = questEndType;
	}

	public boolean requireParam() { return requiredParam; }
	public Mat getIcon() { return icon; }
	public QuestEndType getQuestEndType() { return questEndType; }
	/**
	 * True exactly when an end type was given: QUEST_FAIL_THEN_START gives true, while OBJECT and
	 * NONE give false.
	 */
	public boolean isQuestEnd() { return questEndType != null; }

}
