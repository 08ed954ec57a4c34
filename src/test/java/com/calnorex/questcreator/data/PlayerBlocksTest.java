package com.calnorex.questcreator.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnorex.questcreator.QCTest;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/**
 * Blocks placed by players are remembered (across a restart too), so that objects don't count them unless they allow them.
 */
class PlayerBlocksTest extends QCTest {

	@Test
	void placedBlocksDontCountAfterRestart() {
		model("mine", "1: {type: PLAYER_BLOCKS_BREAK, allow_player_blocks: false, allow_player_blocks_error_message: placed by a player, goals: {stone: {types: [STONE], goal: 2}}}");
		start();
		join("Alex");
		// Alex needs a stone in hand to place it
		server.give("Alex", Material.STONE, 1);
		server.placeBlock("Alex", 5, 64, 5, Material.STONE);
		server.stop();

		start();
		join("Alex");
		// the world kept the placed block; a natural one lies beside it
		server.setBlock(server.world(null), 5, 64, 5, Material.STONE);
		server.setBlock(server.world(null), 6, 64, 5, Material.STONE);
		server.console("qc start Alex mine");
		server.breakBlock("Alex", 5, 64, 5);
		server.breakBlock("Alex", 6, 64, 5);
		// only the natural block counts: 1 of 2
		assertEquals("1 (stone) : 1/2", progress("Alex"));
		// breaking the placed block sends the object's error message
		assertTrue(messages(server.player("Alex")).contains("placed by a player"));
	}

}
