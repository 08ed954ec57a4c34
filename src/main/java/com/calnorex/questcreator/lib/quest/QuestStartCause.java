package com.calnorex.questcreator.lib.quest;

/**
 * How a quest was started.
 */
public enum QuestStartCause {

	ACTIVATOR_AUTO,
	ACTIVATOR_PHYSICAL,
	GUI,
	GOTO,
	COMMAND,
	PLUGIN,  // when started using the API

}
