/*
 * Runs a quest whose first object spawns Boss plug-in bosses and whose second counts kills of
 * them, using two bosses registered through the plug-in API.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;
import org.mineacademy.boss.BossPlugin;

/** Boss: the boss spawn object (through the Boss plug-in's command) and the boss kill object */
class BossTest extends QCTest {

	@Test
	void spawnAndKillBosses() {
		model("boss",
				"a: {type: SERVER_BOSS_SPAWN, position: {type: SINGLE, location: 'world,10,64,10'}, goals: {g: {bosses: [dragon], goal: 2}}, goto: OBJECT b}",
				"b: {type: PLAYER_BOSS_KILL, goals: {g: {bosses: [dragon], goal: 2}}, goto: QUEST_SUCCESS}");
		start("Boss");
		BossPlugin.inst().createBoss("dragon", EntityType.ZOMBIE, "The Dragon");
		BossPlugin.inst().createBoss("golem", EntityType.IRON_GOLEM, "The Golem");
		join("Alex");
		run("qc start Alex boss");
		// Twenty ticks let the spawn object run: its goal of 2 spawns two dragons at x 10 and
		// moves on to b.
		server.tick(20);

		List<Entity> dragons = server.world(null).getEntities().stream().filter(e -> "The Dragon".equals(e.getCustomName())).collect(Collectors.toList());
		assertEquals(2, dragons.size());
		assertEquals(10, dragons.get(0).getLocation().getBlockX());
		assertEquals("b (g) : 0/2", progress("Alex"));
		// Killing a golem is the control: b counts only dragons, so it stays at 0/2.
		server.kill("Alex", BossPlugin.inst().spawn(BossPlugin.inst().getBoss("golem"), dragons.get(0).getLocation()));
		assertEquals("b (g) : 0/2", progress("Alex"));
		server.kill("Alex", dragons.get(0));
		server.kill("Alex", dragons.get(1));
		assertTrue(run("qc user Alex").contains("boss : 1 SUCCESS"));
	}

}
