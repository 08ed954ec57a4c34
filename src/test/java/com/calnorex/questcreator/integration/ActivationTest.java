package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** An integration activates only when its plug-in is enabled and the config doesn't turn it off: else its types don't exist */
class ActivationTest extends IntegrationTest {

	@Test
	void inactiveWithoutItsPluginOrWhenTurnedOff() throws IOException {
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			write("config.yml", new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("disabled_integrations: []", "disabled_integrations: [Denizen]"));
		}
		model("boss", "a: {type: PLAYER_BOSS_KILL}");
		model("den", "a: {type: SERVER_DENIZEN_ACTION, npc: 0, action: greet}");
		model("npc", "a: {type: PLAYER_CITIZENS_NPC_INTERACT}");
		start("Citizens", "Denizen");
		join("Alex");

		assertEquals("The quest boss couldn't start.", run("qc start Alex boss"));
		assertEquals("The quest den couldn't start.", run("qc start Alex den"));
		assertEquals("The quest npc was started.", run("qc start Alex npc"));
	}

}
