/*
 * Runs one restart scenario against the JSON back end and against MySQL. It restarts the server
 * twice and reads the saved progress, variable, points and history back through qc commands. A
 * separate test writes a truncated user file and checks that a join, a change and a stop leave it
 * untouched.
 */
package com.calnorex.questcreator.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnorex.questcreator.QCTest;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import standin.KnownPlayer;

/**
 * A player's active quest, its progress, history, variables and points survive a server restart, in each back end; a
 * user file that can't be read is left as it is.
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
		// With MySQL neither the users folder nor the points statistics folder is created on disk.
		assertFalse(file("QuestCreator", "data_v6/users").exists());
		assertFalse(file("GCore", "statistics/questcreator_points_adventure").exists());
	}

	@Test
	void unreadableUserFileIsntOverwritten() throws IOException {
		// The JSON ends in the middle of a value, so reading it fails with an EOFException.
		String path = "data_v6/users/" + KnownPlayer.offlineUUID("Alex") + ".json", broken = "{\"variables\": {\"gold\":";
		write(path, broken);
		start();
		join("Alex");
		server.console("qc variable Alex gold SET 1");
		server.stop();
		// Despite the SET and the stop, the file still holds the broken text.
		assertEquals(broken, Files.readString(file("QuestCreator", path).toPath()).trim());
		// the join reported the file
		assertTrue(logged.removeIf(line -> line.startsWith("SEVERE ") && line.contains("EOFException")), logged.toString());
	}

	private void playerDataSurvivesRestarts() {
		model("talk", "1: {type: PLAYER_CHAT, goal: 3, goto: QUEST_SUCCESS}");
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
		// The 40 ticks let the rejoined player's data load before the checks.
		server.tick(40);
		assertEquals("1 (default) : 1/3", progress("Alex"));
		assertEquals("Variable gold : 5", run("qc variable Alex gold"));
		assertEquals("Adventure : 7 points", run("qc points Alex adventure"));
		server.chat("Alex", "hello");
		// Two more chats take 1/3 to 3/3, and goto QUEST_SUCCESS ends the quest. After the next
		// restart it shows in the history, not among the active quests.
		server.chat("Alex", "hello");
		server.stop();

		start();
		server.console("qc user Alex");
		// The reply for the offline Alex reaches the console only after these ticks.
		server.tick(40);
		assertTrue(console().contains("Active quests : \n"), console());
		assertTrue(console().contains("- talk : 1 SUCCESS"), console());
	}

}
