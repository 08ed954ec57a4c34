/*
 * Role a user holds in a quest: the leader or a co-op member.
 */
package com.calnorex.questcreator.lib.quest;

public enum QuestUserRole {

	LEADER,
	COOP;
	
}
