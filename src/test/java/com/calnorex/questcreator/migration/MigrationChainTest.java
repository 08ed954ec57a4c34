/*
 * Enables the plug-in on prepared data folders, then checks the migration record in
 * migrations.txt, the backups folder and the rewritten models. The first test starts from a record
 * of early steps and then plays the migrated models. The second enables a new install twice and
 * checks that no backup folder appears.
 */
package com.calnorex.questcreator.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnorex.questcreator.QCTest;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/**
 * The 6.x migrations bring an older version 6 install up to date when the plug-in enables (after a backup), and never
 * run on an install made by this version.
 */
class MigrationChainTest extends QCTest {

	@Test
	void olderInstallIsBroughtUpToDate() throws Exception {
		// The record lists only these two steps, so the steps it lacks run on this enable.
		write("migrations.txt", "v6_config", "v6_data");
		write("data_v6/local.json", "{}");
		// The model is written with the old blocks section, which migration must turn into goals.
		model("mine", "1: {type: PLAYER_BLOCKS_BREAK, blocks: {stone: {types: [STONE], goal: 2}}}");
		write("global_objects/welcome.yml", "type: SERVER_ACTIONS", "actions: ['SEND_MESSAGE welcome {player}']");
		// The tour model starts at the global object welcome, which it references as
		// global@welcome.
		write("quest_models/tour.yml", "branches:", "  main:", "    starts_at: welcome", "    objects:", "      global@welcome: {goto: OBJECT wait}", "      wait: {type: PLAYER_CHAT}");
		start();
		String model = Files.readString(file("QuestCreator", "quest_models/mine.yml").toPath());
		assertTrue(model.contains("goals:") && !model.contains("blocks:"), model);
		// The backup is taken before the later steps change the data.
		assertTrue(List.of(file("QuestCreator", "backups").list()).stream().anyMatch(name -> name.startsWith("data_v6_6.21-")));
		assertTrue(Files.readAllLines(file("QuestCreator", "migrations.txt").toPath()).contains("data_v6_6.32"));

		join("Alex");
		server.setBlock(server.world(null), 5, 64, 5, Material.STONE);
		server.console("qc start Alex mine");
		server.breakBlock("Alex", 5, 64, 5);
		// One stone broken counts 1 of the 2 needed by the migrated goal, named stone after the
		// old block entry.
		assertEquals("1 (stone) : 1/2", progress("Alex"));
		// a global object referenced by a model still runs
		server.console("qc start Alex tour");
		server.tick(40);
		assertTrue(server.messages(server.player("Alex")).contains("welcome Alex"));
	}

	@Test
	void newInstallRunsNoOldMigration() throws Exception {
		model("mine", "1: {type: PLAYER_CHAT}");
		start();
		server.stop();
		// A second enable of the same install must still find nothing to migrate.
		start();
		assertFalse(file("QuestCreator", "backups").exists());
		assertEquals(15, Files.readAllLines(file("QuestCreator", "migrations.txt").toPath()).size());
	}

}
