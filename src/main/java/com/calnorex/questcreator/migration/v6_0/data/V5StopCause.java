/*
 * Maps each legacy v5 quest stop cause onto a current QuestStopCause, fixed at construction and
 * returned by getMapping. Several v5 causes share one target, for example the four NPC, entity,
 * block and GUI cancels all become ACTIVATOR.
 */
package com.calnorex.questcreator.migration.v6_0.data;

import com.calnorex.questcreator.lib.quest.QuestStopCause;

public enum V5StopCause {
	
	/**
	 * Success and failure both map to GOTO, so the outcome is not carried by this mapping.
	 */
	END_SUCCESS(QuestStopCause.GOTO),
	END_FAIL(QuestStopCause.GOTO),
	COMMAND(QuestStopCause.COMMAND),
	COMMAND_ADMIN(QuestStopCause.COMMAND),
	EXPIRED(QuestStopCause.INACTIVE_CANCEL),
	TIME_LIMIT(QuestStopCause.TIME_LIMIT_REACHED),
	EPHEMERIAL(QuestStopCause.INACTIVE_CANCEL),
	EDITOR_CHANGES(QuestStopCause.PLUGIN),
	DATA_PROFILE_CHANGE(QuestStopCause.PLUGIN),
	NPC_CANCEL(QuestStopCause.ACTIVATOR),
	ENTITY_CANCEL(QuestStopCause.ACTIVATOR),
	BLOCK_CANCEL(QuestStopCause.ACTIVATOR),
	GUI_CANCEL(QuestStopCause.ACTIVATOR),
	POOL_CANCEL(QuestStopCause.POOL),
	GOTO_CANCEL(QuestStopCause.GOTO),
	ACTION_CANCEL(QuestStopCause.GOTO),
	INVALID_NO_BRANCHES(QuestStopCause.INVALID_NO_BRANCHES),
	INVALID_MODEL(QuestStopCause.INVALID_MODEL),
	INVALID_BRANCH(QuestStopCause.INVALID_BRANCH),
	INVALID_OBJECT(QuestStopCause.INVALID_OBJECT),
	PLUGIN(QuestStopCause.PLUGIN),
	;

	private QuestStopCause mapping;
	private V5StopCause(QuestStopCause mapping) {
		this.mapping = mapping;
	}
	public QuestStopCause getMapping() {
		return mapping;
	}
	
}
