/*
 * Lists the server action kinds, grouped by the comments below into messages, effects, commands,
 * branches, quests, misc and prompts. Each kind is tied to the icon material given in its
 * constructor, and every one reports that it needs a parameter.
 */
package com.calnorex.questcreator.lib.object.type.server.actions;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.type.basic.LinearObjectType;

public enum ServerActionType implements LinearObjectType {

	// discussion

	SEND_MESSAGE(CommonMats.PAPER),
	SEND_ACTIONBAR(CommonMats.PAPER),
	SEND_TITLE(CommonMats.PAPER),

	// visual / sonor

	SEND_SOUND(CommonMats.NOTE_BLOCK),
	SEND_PARTICLES(CommonMats.NETHER_STAR),
	GIVE_EFFECT(CommonMats.POTION),

	// commands

	PERFORM_COMMAND(CommonMats.COMMAND_BLOCK),
	PERFORM_COMMAND_AS_OP_PLAYER(CommonMats.COMMAND_BLOCK),
	PERFORM_OBJECT(CommonMats.COMMAND_BLOCK),
	PERFORM_PARTICLE_SCRIPT(CommonMats.COMMAND_BLOCK),

	// branch

	START_BRANCH(CommonMats.COMMAND_BLOCK),
	STOP_BRANCH(CommonMats.COMMAND_BLOCK),
	START_INDIVIDUAL_BRANCH(CommonMats.COMMAND_BLOCK),

	// quest

	START_QUEST(CommonMats.COMMAND_BLOCK),
	STOP_QUEST(CommonMats.COMMAND_BLOCK),
	START_FUNCTIONAL_QUEST(CommonMats.COMMAND_BLOCK),
	STOP_FUNCTIONAL_QUEST(CommonMats.COMMAND_BLOCK),

	// misc

	WAIT_TICKS(CommonMats.CLOCK),
	CITIZENS_NPC_NAVIGATE(CommonMats.PLAYER_HEAD),
	GCORE_NPC_NAVIGATE(CommonMats.PLAYER_HEAD),
	
	// prompt
	
	PROMPT_NEXT(CommonMats.PAPER),
	PROMPT_NEXT_SNEAK(CommonMats.PLAYER_HEAD),

	/**
	 * The lone semicolon closes the constant list; the field, constructor and methods after it
	 * need it.
	 */
	;

	private Mat icon;

	private ServerActionType(Mat icon) {
		this.icon = icon;
	}

	@Override
	public boolean requireParam() {
		// No constant overrides this, so no action kind can be used without a parameter.
		return true;
	}

	@Override
	public Mat getIcon() {
		return icon;
	}

}
