/*
 * Reasons a quest is stopped; the INVALID_ group covers bad leader, model, branch, object or no
 * branches.
 */
package com.calnorex.questcreator.lib.quest;

public enum QuestStopCause {

	INVALID_LEADER,
	INVALID_MODEL,
	INVALID_BRANCH,
	INVALID_OBJECT,
	INVALID_NO_BRANCHES,
	TIME_LIMIT_REACHED,
	INACTIVE_CANCEL,
	GOTO,
	POOL,
	COOP_LEAVE,
	COMMAND,
	ACTIVATOR,
	GUI,
	DIALOG_RESET,
	FUNCTIONAL_ERROR,
	PLUGIN,  // when stopped using the API

}
