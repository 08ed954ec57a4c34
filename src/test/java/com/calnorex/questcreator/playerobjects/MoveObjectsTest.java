/*
 * Drives Alex through a chain of movement objectives on a strip of stone and checks that each one
 * finishes in turn. Every step goes through walk, which moves him and then lets twenty ticks pass.
 * The moves follow the order of the objects in the chain, since each assertion expects the one
 * before it to be done already. Distances below are counted from the point where the previous
 * objective finished.
 */
package com.calnorex.questcreator.playerobjects;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** the objects of moves: distances (any, walking, sprinting, on foot, swimming, riding, flying), jumps, falls, landing, positions */
class MoveObjectsTest extends QCTest {

	/** moves Alex there, then the timers of the objects run once */
	private void walk(double x, double y, double z) {
		server.move("Alex", null, x, y, z);
		// Twenty ticks are one second of server time, and the checks after each walk rely on the
		// object timers having run in that time.
		server.tick(20);
	}

	@Test
	void moves() {
		// wait_after_match_fail: 0 lets the position object test every move without a pause after
		// the earlier moves that did not match.
		chain("moves",
				"move: {type: PLAYER_MOVE, goal: 3}",
				"walk: {type: PLAYER_WALK_DISTANCE, goal: 3}",
				"sprint: {type: PLAYER_SPRINT_DISTANCE, goal: 3}",
				"foot: {type: PLAYER_MOVE_BY_FOOT_DISTANCE, goal: 3}",
				"swim: {type: PLAYER_SWIM_DISTANCE, goal: 3}",
				"ride: {type: PLAYER_VEHICLE_DISTANCE, vehicle_type: HORSE, goal: 3}",
				"horsejump: {type: PLAYER_HORSE_JUMP}",
				"jump: {type: PLAYER_JUMP}",
				"fall: {type: PLAYER_FALL_DISTANCE, goal: 2}",
				"fly: {type: PLAYER_ELYTRA_FLY_DISTANCE, goal: 3}",
				"land: {type: PLAYER_ELYTRA_LAND}",
				"position: {type: PLAYER_POSITION, wait_after_match_fail: 0, position: {type: SINGLE, location: 'world,30,64,0', point_tolerance: COORDS}}");
		start();
		Player p = join("Alex");
		startQuest("Alex", "moves");
		World w = p.getWorld();
		// The stone row at y 63 from x 0 to 30 gives Alex ground along the whole route, so the
		// fall and the elytra landing end on it at y 64.
		for (int x = 0; x <= 30; ++x) server.setBlock(w, x, 63, 0, Material.STONE);

		walk(2.5, 64, 0.5);
		assertFalse(said(p).contains("done move"));
		walk(4, 64, 0.5);
		assertDone(p, "move");

		// walk starts counting once move is done at x 4: going to 5 and then 6 is 2 blocks, short
		// of 3, and going on to 8 makes 4.
		walk(5, 64, 0.5);
		walk(6, 64, 0.5);
		assertFalse(said(p).contains("done walk"));
		walk(8, 64, 0.5);
		assertDone(p, "walk");

		// While sprinting, 8 to 9 to 13 is 5 blocks, which reaches the goal of 3.
		server.sprint("Alex", true);
		walk(9, 64, 0.5);
		walk(13, 64, 0.5);
		assertDone(p, "sprint");
		server.sprint("Alex", false);

		walk(14, 64, 0.5);
		walk(18, 64, 0.5);
		assertDone(p, "foot");

		// The water row lies at z 2. In the game, sprinting in water is swimming, so sprint is
		// turned on again before the moves from x 14 to 18 through it.
		for (int x = 0; x <= 30; ++x) server.setBlock(w, x, 64, 2, Material.WATER);
		server.sprint("Alex", true);
		walk(14, 64, 2.5);
		walk(18, 64, 2.5);
		assertDone(p, "swim");
		server.sprint("Alex", false);

		walk(18, 64, 0.5);
		// Interacting with the horse mounts it, and riding from 18 to 19 to 23 adds 5 blocks for
		// the HORSE vehicle type.
		server.interactEntity("Alex", server.spawn(w, EntityType.HORSE, 18, 64, 0.5));
		walk(19, 64, 0.5);
		walk(23, 64, 0.5);
		assertDone(p, "ride");
		server.horseJump("Alex", 0.8f);
		assertDone(p, "horsejump");
		// Toggling sneak gets Alex off the horse, so the moves that follow are on foot again.
		server.sneak("Alex", true);
		server.sneak("Alex", false);

		walk(24, 64, 0.5);
		// Rising half a block with no sideways move is what counts as the jump.
		walk(24, 64.5, 0.5);
		assertDone(p, "jump");

		// fall has a goal of 2: 68 down to 67 is 1 block, so it is not done yet, and 66 makes 2.
		walk(24, 68, 0.5);
		walk(24, 67, 0.5);
		assertFalse(said(p).contains("done fall"));
		walk(24, 66, 0.5);
		assertDone(p, "fall");

		p.getInventory().setChestplate(new ItemStack(Material.ELYTRA));
		server.glide("Alex", true);
		// Wearing the elytra and gliding, 25 to 29 at height 70 is 4 blocks, which passes the goal
		// of 3.
		walk(25, 70, 0.5);
		walk(29, 70, 0.5);
		assertDone(p, "fly");
		walk(29, 64, 0.5);
		assertDone(p, "land");

		// The point (30.2, 64, 0.3) is not the configured location, but it lies in block 30,64,0,
		// and COORDS tolerance accepts it.
		walk(30.2, 64, 0.3);
		assertDone(p, "position");
	}

}
