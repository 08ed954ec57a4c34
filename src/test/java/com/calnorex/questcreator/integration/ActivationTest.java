/*
 * Checks that an integration's quest object types load only when its plug-in runs and it isn't
 * listed under disabled_integrations.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** An integration activates only when its plug-in is enabled and the config doesn't turn it off: else its types don't exist */
class ActivationTest extends QCTest {

	@Test
	void inactiveWithoutItsPluginOrWhenTurnedOff() {
		config("disabled_integrations: [denizen]");
		model("boss", "a: {type: PLAYER_BOSS_KILL}");
		model("den", "a: {type: SERVER_DENIZEN_ACTION, npc: 0, action: greet}");
		model("npc", "a: {type: PLAYER_CITIZENS_NPC_INTERACT}");
		start("Citizens", "Denizen");
		join("Alex");

		// Boss isn't running and Denizen is disabled, so the boss and den models fail to load
		// their object types; Citizens is active, so npc starts.
		assertEquals("The quest boss couldn't start.", run("qc start Alex boss"));
		assertEquals("The quest den couldn't start.", run("qc start Alex den"));
		assertEquals("The quest npc was started.", run("qc start Alex npc"));
		// removeAll consumes the expected severe lines in any order; it returns true if at least
		// one was removed.
		assertTrue(logged.removeAll(List.of("SEVERE [QuestCreator] Found 1 error in quest model 'boss' :", "SEVERE [QuestCreator] Found 1 error in quest model 'den' :",
				"SEVERE [QuestCreator] - quest_models/boss.yml (branches.main.objects.a.type) : invalid value 'PLAYER_BOSS_KILL'",
				"SEVERE [QuestCreator] - quest_models/den.yml (branches.main.objects.a.type) : invalid value 'SERVER_DENIZEN_ACTION'")), logged.toString());
	}

}
