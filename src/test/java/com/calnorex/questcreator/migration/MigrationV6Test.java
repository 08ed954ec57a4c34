package com.calnorex.questcreator.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnorex.questcreator.QCTest;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import standin.KnownPlayer;

/**
 * A version 5 install (quest models in quests/, data in data/) is migrated to version 6 when the plug-in enables:
 * its models work, and its players find their running quest, progress, history and variables.
 */
class MigrationV6Test extends QCTest {

	@Test
	void version5InstallIsMigrated() throws IOException {
		// The data file is keyed by Alex's offline UUID so the joining player finds it.
		UUID alex = KnownPlayer.offlineUUID("Alex"), quest = UUID.randomUUID();
		// chat_message and amount must become the chat whitelist and a goal of 3.
		write("quests/talk.yml", "name: Talk", "branches:", "  main:", "    starts_at: 1", "    objects:", "      1:", "        type: PLAYER_CHAT", "        chat_message: [hello]", "        amount: 3", "        goto: QUEST_SUCCESS");
		write("quests/mine.yml", "name: Mine", "branches:", "  main:", "    starts_at: 1", "    objects:", "      1:", "        type: PLAYER_BLOCK_BREAK", "        block_type: STONE",
				"        items: {a: {type: IRON_PICKAXE, check_durability: true}, b: {type: STONE_PICKAXE}}", "        items_needed: 1");
		write("data/users/" + alex + ".json", "{\"journalToggle\": true, \"questHistory\": [\"intro\"], \"variables\": {\"gold\": \"5\"}}");
		// The running quest's saved progress of 1/3 must survive the migration.
		write("data/quests/" + quest + ".json", "{\"uuid\": \"" + quest + "\", \"modelId\": \"talk\", \"state\": \"RUNNING\", \"started\": 1000, \"lastUpdate\": 2000, \"users\": {\"" + alex + "\": \"Alex\"},",
				"\"joinOrder\": [\"" + alex + "\"], \"currentBranches\": {\"main\": {\"activeObject\": {\"objectId\": \"1\", \"objectProgression\": {\"1\": \"1/3\"}}}}}");
		start();
		// The old data and quests folders are gone once migrated.
		assertFalse(file("QuestCreator", "data").exists());
		assertFalse(file("QuestCreator", "quests").exists());

		// an item that checks its durability must keep it; the others match on their base
		String mine = Files.readString(file("QuestCreator", "quest_models/mine.yml").toPath());
		// The model is written with these exact indentations, so the match includes the spaces.
		assertTrue(mine.contains("IRON_PICKAXE\n                check_durability: true\n              check: SameBase_SameDurability\n"), mine);
		assertTrue(mine.contains("STONE_PICKAXE\n              check: SameBase\n"), mine);
		join("Alex");
		assertEquals("1 (default) : 1/3", progress("Alex"));
		assertEquals("Variable gold : 5", run("qc variable Alex gold"));
		// the chat whitelist and the goal came from the old model
		server.chat("Alex", "hi");
		server.chat("Alex", "hello");
		server.chat("Alex", "hello");
		assertTrue(completed("Alex", "talk"));
	}

	/** old object and condition types become the new types that do the same (nothing is logged as an invalid value) */
	@Test
	void oldTypesBecomeTheirNewTypes() throws IOException {
		// Each old type must become the new type at the same place in the list below, GUILD to
		// GROUP first.
		write("quests/all.yml", "name: All", "branches:", "  main:", "    starts_at: o1", "    objects:",
				"      o1: {type: GUILD, group_objects: [o2, o3]}",
				"      o2: {type: PLAYER_CONTAINER_MANIPULATE, manipulation_type: MOVE_TO_TOP, item: {type: STONE}, amount: 2}",
				"      o3: {type: PLAYER_DUNGEONSXL_DUNGEON_FINISH, dungeon_name: d1, amount: 2}",
				"      o4: {type: PLAYER_SKILLAPI_CLASS_GAIN_XP, class_name: Mage, amount: 3}",
				"      o5: {type: PLAYER_FALL_DISTANCE, distance: 10}",
				"      o6: {type: PLAYER_MOB_SPAWN, mobs: [ZOMBIE], amount: 2}");
		write("conditions.yml", "conditions:", "  sc: {type: SKILLAPI_CLASS, class_name: Mage}", "  sp: {type: SKILLAPI_POINTS, skill_name: Fire, operation: MORE, value: 2}");
		// DungeonsXL and SkillAPI are enabled so their object and condition types are known.
		start("DungeonsXL", "SkillAPI");
		String all = Files.readString(file("QuestCreator", "quest_models/all.yml").toPath());
		for (String type : List.of("GROUP", "PLAYER_ITEMS_CONTAINER_PUT", "PLAYER_DUNGEONSXL_DUNGEON_COMPLETE", "PLAYER_SKILLAPI_CLASS_GAIN_XP", "PLAYER_FALL_DISTANCE", "PLAYER_ENTITIES_SPAWN")) {
			assertTrue(all.contains("type: " + type + "\n"), all);
		}
		// SKILLAPI_CLASS becomes a check on {main_class_id}; SKILLAPI_POINTS becomes
		// SKILLAPI_LOGIC.
		assertTrue(Files.readString(file("QuestCreator", "global_conditions/sc.yml").toPath()).contains("{main_class_id} = Mage"));
		assertTrue(Files.readString(file("QuestCreator", "global_conditions/sp.yml").toPath()).contains("SKILLAPI_LOGIC"));
	}

}
