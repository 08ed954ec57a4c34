/*
 * Checks that Denizen's action object makes a Citizens NPC run its assignment's action for the
 * quest player, which then succeeds the quest.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import com.denizenscript.denizen.Denizen;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.npc.NPC;

/** Denizen (with Citizens): the action object makes the NPC run its assignment's action for each quest player */
class DenizenTest extends QCTest {

	@Test
	void npcRunsItsAction() {
		model("den", "a: {type: SERVER_DENIZEN_ACTION, npc: 0, action: greet, goto: QUEST_SUCCESS}");
		start("Citizens", "Denizen");
		NPC guide = Citizens.inst().getNPCRegistry().createNPC(EntityType.PLAYER, "Guide");
		// The assignment's action runs a qc command with <player> filled in, setting the variable
		// the test reads back.
		Denizen.inst().assign(guide, "greet", List.of("qc variable <player> met SET guide"));
		Player alex = join("Alex");
		run("qc start Alex den");
		server.tick(20);

		// Each performed action is recorded as NPC id, action and player.
		assertEquals(List.of("0 greet Alex"), Denizen.inst().getPerformedActions());
		assertEquals("Variable met : guide", run("qc variable Alex"));
		assertTrue(run("qc user Alex").contains("den : 1 SUCCESS"));
	}

}
