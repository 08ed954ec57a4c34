package com.calnorex.questcreator.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnorex.questcreator.QCTest;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The data of players who didn't come back for offline_player_data_removal_days is removed: their user data and the
 * quests they lead.
 */
class OfflineDataRemovalTest extends QCTest {

	@Test
	void dataOfLongGonePlayersIsRemoved() throws Exception {
		model("talk", "1: {type: PLAYER_CHAT, goal: 3}");
		start();
		join("Bob");
		join("Carl");
		server.console("qc start Bob talk");
		server.console("qc start Carl talk");
		server.stop();
		// one quest file for each led quest, Bob's and Carl's
		assertEquals(2, file("QuestCreator", "data_v6/quests").list().length);

		// data goes after 30 days away; the task runs every 20 ticks
		config("offline_player_data_removal_days: 30", "offline_player_data_removal_task_ticks: 20");
		// one day is 24 × 60 × 60 × 1000 = 86,400,000 ms
		long day = 24L * 60 * 60 * 1000, now = System.currentTimeMillis();
		// Bob was last here 40 days ago (over 30) and loses his data; Carl, 5 days ago, keeps his
		Files.write(folder.resolve("known_players.yml"), List.of("Bob: {first_played: " + (now - 90 * day) + ", last_played: " + (now - 40 * day) + "}",
				"Carl: {first_played: " + (now - 90 * day) + ", last_played: " + (now - 5 * day) + "}"));
		start();
		// one run of the task (each later run finds no data, makes an empty user and deletes it again)
		server.tick(30);

		// only Carl's user file is left, and only his quest at 547
		assertEquals(List.of(server.getOfflinePlayer("Carl").getUniqueId() + ".json"), List.of(file("QuestCreator", "data_v6/users").list()));
		assertEquals(1, file("QuestCreator", "data_v6/quests").list().length);
		server.console("qc user Carl");
		// the offline user is loaded within these ticks before its data is printed
		server.tick(40);
		assertTrue(console().contains("\nActive quests : talk\n"), console());
	}

}
