/*
 * Covers global objects, branches, conditions and time frames, each written to its own folder
 * before `start()` and referred to as `global@<id>`. Results are read from the player's recorded
 * chat lines, or from the text returned by `run()`, which carries no colour codes.
 */
package com.calnorex.questcreator.activators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * Global objects, branches, conditions and time frames: each in its own file, referred to from models and pools
 * ("global@id"), and run alone by /qc performglobalobject and /qc performglobalbranch (global GUI items: GuisTest).
 */
class GlobalsTest extends QCTest {

	@Test
	void globalObjectsAndBranchesRunInModelsAndByCommand() {
		// The global object only sends a message. When a model uses it, the model's entry adds the
		// goto.
		write("global_objects/welcome.yml", "type: SERVER_ACTIONS", "actions: ['SEND_MESSAGE welcome {player}']");
		write("global_branches/bonus.yml", "starts_at: gift", "objects:", "  gift:", "    type: SERVER_ACTIONS", "    actions: ['SEND_MESSAGE bonus {player}']", "    goto: NONE");
		// `global@welcome` is the main branch's start object, with its goto added here. extra is a
		// whole branch taken from `global_branches/bonus.yml`.
		write("quest_models/tour.yml", "branches:", "  main:", "    starts_at: welcome", "    objects:", "      global@welcome:", "        goto: OBJECT wait",
				"      wait:", "        type: PLAYER_CHAT", "        goal: 1", "        whitelist: [done]", "        goto: QUEST_SUCCESS", "  extra: global@bonus");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc performglobalobject Alex welcome");
		// An unknown id gives a red error line rather than stopping anything, and the next command
		// still runs.
		server.command("Alex", "qc performglobalobject Alex nope");
		server.command("Alex", "qc performglobalbranch Alex bonus");
		assertTrue(messages(alex).endsWith("welcome Alex\n§cThere's no global object §6nope§c.\nbonus Alex"));
		// pgb is the alias of performglobalbranch. It is checked for both an unknown branch and a
		// missing argument.
		assertEquals("There's no global branch nope.", run("qc pgb Alex nope"));
		assertEquals("Missing argument <branch>.", run("qc pgb Alex"));
		// the global branch starts with the quest (found by its own id), the global object leads to wait
		server.command("Alex", "qc start Alex tour");
		server.tick(40);
		server.command("Alex", "qc progress Alex");
		// Each message appears twice: once from the commands above and once from the quest run.
		assertEquals(2, server.messages(alex).stream().filter("welcome Alex"::equals).count());
		assertEquals(2, server.messages(alex).stream().filter("bonus Alex"::equals).count());
		assertTrue(messages(alex).endsWith("§7  Branch §emain§7, object §ewait\n§7    wait (default) : §e0§7/§e1"));
	}

	@Test
	void globalConditionRestrictsTheStart() {
		// error_message is sent when the condition fails, before the plugin's own refusal line.
		write("global_conditions/vip.yml", "type: PERMISSION", "permission: quest.vip", "error_message: 'VIP only'");
		talk("tour", "conditions_start_restriction:", "  conditions:", "    vip: global@vip");
		start();
		Player bea = join("Bea");
		// Bea gets only the start command's permission, so the global condition is what blocks her
		// until she gets quest.vip.
		server.permission("Bea", "questcreator.command.start", true);
		server.command("Bea", "qc start Bea tour");
		assertTrue(messages(bea).endsWith("§cVIP only\n§cThe quest §6tour §ccouldn't start."));
		server.permission("Bea", "quest.vip", true);
		server.command("Bea", "qc start Bea tour");
		assertTrue(messages(bea).endsWith("started tour\n§aThe quest §6tour §awas started."));
	}

	@Test
	void globalTimeFrame() {
		write("global_time_frames/always.yml", "type: DAILY");
		// The DAILY global frame keeps the pool active. With `amount: 1`, the pool gives its only
		// token to a, its first quest.
		write("quest_pools/p.yml", "time_frames:", "  any: global@always", "amount: 1", "quests:", "  a: {}", "  b: {}");
		talk("a"); talk("b");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		// b is tried first to show it got no token, then a starts with the pool's token.
		server.command("Alex", "qc start Alex b");
		server.command("Alex", "qc start Alex a");
		assertTrue(messages(alex).endsWith("§cYou have no token to start this quest.\n§cThe quest §6b §ccouldn't start.\nstarted a\n§aThe quest §6a §awas started."));
	}

}
