/*
 * Tests the end objects of a quest, which act at once when the quest ends instead of waiting for
 * progress. The first test gives two apples, ends the quest with success and checks the effect of
 * each end object, including the Vault balance and a points category read from
 * points_categories.yml. The second ends two quests while their player is offline and checks that
 * only the model that allows it runs its end objects, and only once he is back.
 */
package com.calnorex.questcreator.serverobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import net.milkbowl.vault.economy.Economy;

/**
 * The instant effects of the server objects, without a progression: the end objects of a quest. A type that has none
 * (SERVER_LOGIC_MODEL_VARIABLE) is skipped and the others still run.
 */
class InstantEffectsTest extends QCTest {

	@Test
	void endObjects() {
		// The adv category has to exist for points object e to add to it.
		write("points_categories.yml", "adv:", "  name: Adventure");
		model("instant", List.of(
				"end_objects:",
				"  SUCCESS:",
				"    a: {type: SERVER_ITEMS_TAKE, items: {x: {item: APPLE}}}",
				"    b: {type: SERVER_LOGIC_MODEL_VARIABLE, variable: mv, value_formula: '1'}",
				"    c: {type: SERVER_ITEMS_GIVE, items: {x: {type: DIAMOND, name: 'Gem of {player}'}}}",
				"    d: {type: SERVER_LOGIC_MONEY, value_formula: '{value} + 3'}",
				"    e: {type: SERVER_LOGIC_POINTS, category: adv, value_formula: '{value} + 2'}",
				"    f: {type: SERVER_LOGIC_VARIABLE, variable: v, value_formula: '{value} + 1'}",
				"    g: {type: SERVER_COMMANDS_PERFORM, commands: ['qc variable {player} c SET done']}",
				"    h: {type: SERVER_ENTITIES_SPAWN, position: {type: SINGLE, location: 'world,10,64,10'}, goals: {p: {types: [PIG]}}}"),
				"a:",
				"  type: SERVER_ITEMS_GIVE",
				"  items: {x: {type: APPLE, amount: 2}}",
				"  goto: QUEST_SUCCESS");
		// Vault is loaded so that money object d has an economy.
		start("Vault");
		Player alex = join("Alex");
		startQuest("Alex", "instant");
		server.tick(40);

		// Two apples are given and end object a takes one.
		assertEquals(1, count(alex, Material.APPLE));
		// The gem is in slot 1 because the remaining apple fills slot 0.
		assertEquals("Gem of Alex", alex.getInventory().getItem(1).getItemMeta().getDisplayName());
		// The balance starts at zero here, so {value} + 3 gives 3.
		assertEquals(3d, Bukkit.getServicesManager().getRegistration(Economy.class).getProvider().getBalance(alex));
		assertEquals(1, server.world(null).getEntities().stream().filter(entity -> entity.getType() == EntityType.PIG).count());
		// The points also start from 0, and {value} + 2 gives 2.
		assertEquals("Adventure : 2 points", run("qc points Alex adv"));
		String variables = run("qc variable Alex");
		assertTrue(variables.contains("Variable v : 1") && variables.contains("Variable c : done"), variables);
	}

	@Test
	void endObjectsOfAnOfflinePlayerRunWhenHeReturns() {
		model("later", List.of("end_objects:", "  CANCEL:", "    g: {type: SERVER_COMMANDS_PERFORM, commands: ['qc variable {player} c SET done']}"), "a: {type: PLAYER_CHAT}");
		// end_objects_for_offline_players: false drops the end objects of never for an offline
		// player, so d is not set even after Bob returns.
		model("never", List.of("end_objects_for_offline_players: false", "end_objects:", "  CANCEL:", "    g: {type: SERVER_COMMANDS_PERFORM, commands: ['qc variable {player} d SET done']}"), "a: {type: PLAYER_CHAT}");
		start();
		join("Bob");
		run("qc start Bob later");
		run("qc start Bob never");
		server.quit("Bob");
		server.tick(40);
		run("qc stop Bob later");
		run("qc stop Bob never");
		server.tick(40);
		// Both quests were stopped while Bob was offline, and c is not set yet.
		assertFalse(run("qc variable Bob").contains("Variable c"));
		join("Bob");
		server.tick(60);
		assertTrue(run("qc variable Bob").contains("Variable c : done"));
		assertFalse(run("qc variable Bob").contains("Variable d"));
	}

}
