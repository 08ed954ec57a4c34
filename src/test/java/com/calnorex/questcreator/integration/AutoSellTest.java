/*
 * Checks that a block break goal still counts blocks whose drops AutoSell moves straight into the
 * inventory.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import me.clip.autosell.AutoSell;

/** AutoSell: blocks whose drops go straight to the inventory (the break itself cancelled) still count as broken */
class AutoSellTest extends QCTest {

	@Test
	void autoSoldBlocksCountAsBroken() {
		model("mine", "a: {type: PLAYER_BLOCKS_BREAK, goals: {g: {type: STONE, goal: 3}}, goto: QUEST_SUCCESS}");
		start("AutoSell");
		Player alex = join("Alex");
		run("qc start Alex mine");
		for (int x = 0; x < 3; x++) server.setBlock(server.world(null), x, 60, 0, Material.STONE);

		server.breakBlock("Alex", 0, 60, 0);
		assertEquals("a (g) : 1/3", progress("Alex"));
		// With auto-sell on, the remaining two breaks still turn the blocks to air, put the stone
		// in the inventory and bring the goal to 3, which succeeds the quest.
		AutoSell.inst().setAutoSell(alex, true);
		server.breakBlock("Alex", 1, 60, 0);
		server.breakBlock("Alex", 2, 60, 0);
		assertEquals(Material.AIR, server.world(null).getBlockAt(2, 60, 0).getType());
		assertTrue(alex.getInventory().contains(Material.STONE, 2));
		assertTrue(run("qc user Alex").contains("mine : 1 SUCCESS"));
	}

}
