/*
 * Runs one quest whose eleven block objects follow each other. For each object the test sets up
 * the block and the held item, performs the matching action, and asserts that object's completion
 * before moving on. Since only the current object listens, a missing completion stalls every later
 * assertion.
 */
package com.calnorex.questcreator.playerobjects;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** the objects of blocks: broken, placed, clicked, ignited, stripped, tilled, made into paths, grown, bone-mealed, spawners, frost walking */
class BlockObjectsTest extends QCTest {

	@Test
	void blocks() {
		chain("blocks",
				"break: {type: PLAYER_BLOCKS_BREAK, goals: {a: {types: [STONE], goal: 2}}}",
				"place: {type: PLAYER_BLOCKS_PLACE, goals: {a: {types: [DIRT]}}}",
				"interact: {type: PLAYER_BLOCKS_INTERACT, click_type: RIGHT_CLICK, goals: {a: {types: [LEVER]}}}",
				"ignite: {type: PLAYER_BLOCKS_IGNITE, goals: {a: {types: [NETHERRACK]}}}",
				"strip: {type: PLAYER_BLOCKS_STRIP, goals: {a: {types: [STRIPPED_OAK_LOG]}}}",
				"farm: {type: PLAYER_BLOCK_FARM}",
				"paths: {type: PLAYER_MAKE_PATHS, goals: {a: {types: [DIRT_PATH]}}}",
				"tree: {type: PLAYER_TREE_GROW, tree_type: BIRCH}",
				"bonemeal: {type: PLAYER_BLOCKS_BONE_MEAL, goals: {a: {types: [WHEAT]}}}",
				"spawner: {type: PLAYER_SPAWNER_PLACE}",
				"frost: {type: PLAYER_BLOCK_FROST_WALK, goal: 2}");
		start();
		Player p = join("Alex");
		startQuest("Alex", "blocks");
		World w = p.getWorld();
		// The cobblestone between the two stones must not count toward break's goal of 2, so only
		// the third break completes it.
		server.setBlock(w, 1, 64, 0, Material.STONE);
		server.setBlock(w, 2, 64, 0, Material.COBBLESTONE);
		server.setBlock(w, 3, 64, 0, Material.STONE);
		server.breakBlock("Alex", 1, 64, 0);
		server.breakBlock("Alex", 2, 64, 0);
		assertFalse(said(p).contains("done break"));
		server.breakBlock("Alex", 3, 64, 0);
		assertDone(p, "break");

		server.placeBlock("Alex", 4, 64, 0, Material.DIRT);
		assertDone(p, "place");

		server.setBlock(w, 5, 64, 0, Material.LEVER);
		server.interactBlock("Alex", 5, 64, 0);
		assertDone(p, "interact");

		server.setBlock(w, 6, 64, 0, Material.NETHERRACK);
		// Flint and steel on netherrack is what ignite counts.
		p.getInventory().setItemInMainHand(new ItemStack(Material.FLINT_AND_STEEL));
		server.interactBlock("Alex", 6, 64, 0);
		assertDone(p, "ignite");

		server.setBlock(w, 7, 64, 0, Material.OAK_LOG);
		p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_AXE));
		server.interactBlock("Alex", 7, 64, 0);
		// Strip, farm and paths name the block that results (a stripped log, farmland, or a dirt
		// path), so each check waits two ticks after the click.
		server.tick(2);
		assertDone(p, "strip");

		server.setBlock(w, 8, 64, 0, Material.DIRT);
		p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_HOE));
		// A hoe on dirt tills it, which is what farm has no goals to filter.
		server.interactBlock("Alex", 8, 64, 0);
		server.tick(2);
		assertDone(p, "farm");

		server.setBlock(w, 8, 64, 1, Material.GRASS_BLOCK);
		p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
		server.interactBlock("Alex", 8, 64, 1);
		server.tick(2);
		assertDone(p, "paths");

		server.setBlock(w, 9, 64, 0, Material.OAK_SAPLING);
		server.setBlock(w, 10, 64, 0, Material.BIRCH_SAPLING);
		p.getInventory().setItemInMainHand(new ItemStack(Material.BONE_MEAL, 5));
		// The oak sapling must not count because tree_type is BIRCH, so only the birch sapling
		// completes tree.
		server.interactBlock("Alex", 9, 64, 0);
		server.interactBlock("Alex", 10, 64, 0);
		assertDone(p, "tree");

		server.setBlock(w, 11, 64, 0, Material.WHEAT);
		// The same stack of bone meal, five at the start, is still in hand for the wheat.
		server.interactBlock("Alex", 11, 64, 0);
		assertDone(p, "bonemeal");

		// Placing a spawner completes spawner, which has no goals.
		server.placeBlock("Alex", 12, 64, 0, Material.SPAWNER);
		assertDone(p, "spawner");

		ItemStack boots = new ItemStack(Material.DIAMOND_BOOTS);
		boots.addEnchantment(Enchantment.FROST_WALKER, 1);
		p.getInventory().setBoots(boots);
		server.setBlock(w, 20, 63, 0, Material.WATER);
		server.setBlock(w, 21, 63, 0, Material.WATER);
		// Frost Walker boots over the water at y 63 freeze it as Alex moves, and the two water
		// blocks match frost's goal of 2.
		server.move("Alex", null, 20.5, 64, 0.5);
		assertDone(p, "frost");
	}

}
