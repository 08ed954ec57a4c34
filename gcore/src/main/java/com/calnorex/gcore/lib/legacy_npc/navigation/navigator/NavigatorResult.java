package com.calnorex.gcore.lib.legacy_npc.navigation.navigator;

/**
 * How a navigation ended.
 */
public enum NavigatorResult {

	/** the NPCs reached the target (or, when it starts, a path to it was found) */
	SUCCESS,
	/** it was stopped */
	CANCEL,
	/** no path was found to the target */
	FAILURE_NO_PATH,
	/** there was no NPC to move */
	FAILURE_NO_NPC;

}
