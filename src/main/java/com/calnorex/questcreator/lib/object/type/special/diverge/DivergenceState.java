package com.calnorex.questcreator.lib.object.type.special.diverge;

/**
 * Where a divergence stands for the user; the CHAT_ states drive which text a chat choice shows.
 */
public enum DivergenceState {
	OBJECTS_AVAILABLE, // 2+ objects are available
	CHAT_AVAILABLE, // the user can use this choice
	CHAT_AVAILABLE_REDO, // the user can use this choice and has already used it
	CHAT_UNAVAILABLE, // the user can't access this choice
	GUI_AVAILABLE, // the user can use this choice
	GUI_AVAILABLE_REDO, // the user can use this choice and has already used it
	GUI_UNAVAILABLE, // the user can't access this choice
}
