package com.calnorex.questcreator.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnorex.questcreator.QCTest;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A model's saving: ENABLED quests are kept across restarts, PLUGIN_ACTIVE ones while the plug-in runs (a player who
 * leaves finds them back), PLAYER_ONLINE ones while their player is online.
 */
class QuestSavingTest extends QCTest {

	@Test
	void questsAreKeptAsTheirModelSays() {
		// one model for each saving mode, each with a goal of 3 so none ends at once
		for (String[] model : new String[][] { { "kept", "ENABLED" }, { "session", "PLUGIN_ACTIVE" }, { "online", "PLAYER_ONLINE" } }) {
			model(model[0], List.of("saving: " + model[1]), "1: {type: PLAYER_CHAT, goal: 3}");
		}
		start();
		join("Alex");
		server.console("qc start Alex kept");
		server.console("qc start Alex session");
		server.console("qc start Alex online");
		// leaving drops the PLAYER_ONLINE quest; PLUGIN_ACTIVE and ENABLED ones are found again on
		// the join
		server.quit("Alex");
		join("Alex");
		// ticks for the joined player's data to load
		server.tick(5);
		assertEquals(List.of("kept", "session"), activeQuests());
		server.stop();

		start();
		join("Alex");
		server.tick(5);
		// the restart leaves only the ENABLED quest
		assertEquals(List.of("kept"), activeQuests());
	}

	private List<String> activeQuests() {
		String line = run("qc user Alex").lines().filter(l -> l.startsWith("Active quests : ")).findFirst().orElseThrow();
		// the active quests are listed joined by ", "
		return List.of(line.substring("Active quests : ".length()).split(", "));
	}

}
