/*
 * Checks that a block-place objective can cancel placements both when they do not match and when
 * they count, and that a pickup objective with take removes the items it counted.
 */
package com.calnorex.questcreator.playerobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** the rules of the player objects: cancelled events, items taken, positions */
class ObjectRulesTest extends QCTest {

	@Test
	void rules() {
		chain("rules",
				"place: {type: PLAYER_BLOCKS_PLACE, no_match_cancel_event: true, progress_cancel_event: true, position: {type: SINGLE, location: 'world,5,64,0'}, goals: {a: {types: [DIRT]}}}",
				"pickup: {type: PLAYER_ITEMS_PICKUP, goals: {a: {item: {type: DIAMOND}, goal: 2, take: true}}}");
		start();
		Player p = join("Alex");
		startQuest("Alex", "rules");
		World w = p.getWorld();

		// Stone at the position does not match the DIRT goal, so no_match_cancel_event leaves the
		// block as air.
		server.placeBlock("Alex", 5, 64, 0, Material.STONE);
		assertEquals(Material.AIR, w.getBlockAt(5, 64, 0).getType());
		// Dirt at x 4 is outside the single position, so it neither counts nor is cancelled.
		server.placeBlock("Alex", 4, 64, 0, Material.DIRT);
		assertEquals(Material.DIRT, w.getBlockAt(4, 64, 0).getType());
		assertFalse(said(p).contains("done place"));
		server.placeBlock("Alex", 5, 64, 0, Material.DIRT);
		assertDone(p, "place");
		// progress_cancel_event cancels even the placement that completes the goal.
		assertEquals(Material.AIR, w.getBlockAt(5, 64, 0).getType());

		// Three diamonds are picked up and the goal of 2 is reached. take removes those two and
		// leaves one, as the two checks below show.
		server.pickup("Alex", w.dropItem(p.getLocation(), new ItemStack(Material.DIAMOND, 3)));
		server.tick(2);
		assertDone(p, "pickup");
		assertTrue(p.getInventory().containsAtLeast(new ItemStack(Material.DIAMOND), 1));
		assertFalse(p.getInventory().containsAtLeast(new ItemStack(Material.DIAMOND), 2));
	}

}
