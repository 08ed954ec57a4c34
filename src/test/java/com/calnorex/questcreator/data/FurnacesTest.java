package com.calnorex.questcreator.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnorex.questcreator.QCTest;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * A furnace remembers the player who last filled it (across a restart too, in each back end of its board), so that what
 * it smelts progresses that player's objects.
 */
class FurnacesTest extends QCTest {

	@Test
	void jsonBackEnd() {
		smeltsCountForWhoFilledTheFurnace();
		// the json back end keeps one file per furnace, named by world and block position
		assertTrue(file("QuestCreator", "data_v6/local_player_furnaces/world,3,64,3.json").exists());
	}

	@Test
	void sqliteBackEnd() {
		// the back ends follow GCore's default, here SQLITE
		gcoreConfig("data_back_ends: {default: SQLITE}");
		smeltsCountForWhoFilledTheFurnace();
		assertTrue(file("QuestCreator", "data_v6/local_player_furnaces.sqlite.db").exists());
	}

	@Test
	void mysqlBackEnd() {
		useMySQL();
		smeltsCountForWhoFilledTheFurnace();
	}

	private void smeltsCountForWhoFilledTheFurnace() {
		model("melt", "1: {type: PLAYER_ITEMS_MELT, goals: {ingot: {item: IRON_INGOT, goal: 2}}}");
		start();
		join("Alex");
		furnace(new ItemStack(Material.IRON_ORE, 2));
		// opening and closing the furnace records Alex as the one who filled it
		server.interactBlock("Alex", 3, 64, 3);
		server.closeInventory("Alex");
		// the restart checks that the record survives in the back end
		server.stop();

		// the world kept the furnace and what it holds
		start();
		join("Alex");
		// the block and its ore are put back as the world would have kept them
		furnace(new ItemStack(Material.IRON_ORE, 2));
		// the quest starts after the restart, so only the stored record can tie the smelt to Alex
		server.console("qc start Alex melt");
		server.smelt(server.world(null), 3, 64, 3);
		server.tick(2);
		// one smelt is one ingot: 1 of 2
		assertEquals("1 (ingot) : 1/2", progress("Alex"));
	}

	private Block furnace(ItemStack ore) {
		server.setBlock(server.world(null), 3, 64, 3, Material.FURNACE);
		Block block = server.world(null).getBlockAt(3, 64, 3);
		((Furnace) block.getState()).getInventory().setItem(0, ore);
		return block;
	}

}
