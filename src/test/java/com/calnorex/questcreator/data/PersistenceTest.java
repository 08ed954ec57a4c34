package com.calnorex.questcreator.data;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnorex.questcreator.QCTest;

import org.junit.jupiter.api.Test;

/**
 * A player's active quest, its progress, history, variables and points survive a server restart, in each back end.
 */
class PersistenceTest extends QCTest {

	@Test
	void jsonBackEnd() {
		playerDataSurvivesRestarts();
	}

	@Test
	void mysqlBackEnd() {
		useMySQL();
		playerDataSurvivesRestarts();
		assertFalse(file("QuestCreator", "data_v6/users").exists());
		assertFalse(file("GCore", "statistics/questcreator_points_adventure").exists());
	}

	private void playerDataSurvivesRestarts() {
		write("quest_models/talk.yml", "display_name: Talk", "branches:", "  main:", "    starts_at: 1", "    objects:", "      1:", "        type: PLAYER_CHAT", "        goal: 3", "        goto: QUEST_SUCCESS");
		write("points_categories.yml", "adventure:", "  name: Adventure");
		start();
		join("Alex");
		server.console("qc start Alex talk");
		server.chat("Alex", "hello");
		server.console("qc variable Alex gold SET 5");
		server.console("qc points Alex adventure ADD 7");
		server.stop();

		start();
		join("Alex");
		server.tick(40);
		server.consoleMessages().clear();
		server.console("qc progress Alex");
		server.console("qc variable Alex gold");
		server.console("qc points Alex adventure");
		String console = String.join("\n", server.consoleMessages());
		assertTrue(console.contains("1 (default) : §e1§7/§e3"), console);
		assertTrue(console.contains("Variable §6gold §e: §65"), console);
		assertTrue(console.contains("Adventure : §67 §epoints"), console);
		server.chat("Alex", "hello");
		server.chat("Alex", "hello");
		server.stop();

		start();
		server.consoleMessages().clear();
		server.console("qc user Alex");
		server.tick(40);
		console = String.join("\n", server.consoleMessages());
		assertTrue(console.contains("Active quests : §e\n"), console);
		assertTrue(console.contains("talk §7: 1 SUCCESS"), console);
	}

}
