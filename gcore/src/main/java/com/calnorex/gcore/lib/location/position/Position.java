package com.calnorex.gcore.lib.location.position;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import com.calnorex.gcore.lib.block.BlockState;
import com.calnorex.gcore.lib.compatibility.material.Mat;

/**
 * A place in the worlds that locations are checked against (is a player in it?) and that locations are drawn from
 * (where to spawn, teleport or show something). Built from a position element of a config.
 */
public abstract class Position {

	// ----- match
	/** true when the location is in this position (false for null) */
	public abstract boolean match(Location location);

	public boolean match(Player player) {
		return player != null && match(player.getLocation());
	}

	// ----- world
	/** the world this position is in; null when it isn't bound to a single world */
	public abstract World getWorld();

	// ----- find
	/** true when {@link #findRandom()} can give a location now */
	public abstract boolean canFindRandom();

	/** a random location in this position; null when none can be found */
	public abstract Location findRandom();

	/** the location of this position that is closest to that location; null when there's none (another world, ...) */
	public abstract Location findClosestTo(Location location);

	public Location findClosestTo(Player player) {
		return player == null ? null : findClosestTo(player.getLocation());
	}

	/** the location a compass of that player points to for this position: the closest one to the player */
	public Location findGPSFor(Player player) {
		return findClosestTo(player);
	}

	/**
	 * A random location in this position where something of that height in blocks can stand: the block under it is
	 * solid and the blocks it fills can be passed through. Draws up to that many random locations; when none is
	 * safe, the last one drawn (so "maybe" safe). Null when no location can be found.
	 */
	public Location findMaybeSafeRandom(int height, int attempts) {
		Location last = null;
		// At least one attempt, even when attempts is 0 or negative.
		for (int i = 0; i < Math.max(1, attempts); ++i) {
			Location location = findRandom();
			// Stops drawing once no location can be found and keeps the last one drawn (null if
			// none).
			if (location == null) return last;
			if (isSafe(location, height)) return location;
			last = location;
		}
		return last;
	}

	private static boolean isSafe(Location location, int height) {
		if (location.getWorld() == null) return false;
		Block block = location.getBlock();
		// The location's block and the height - 1 blocks above it must not be solid; height 2
		// checks the block and the one above. With height 0 only the ground is checked.
		if (!block.getRelative(0, -1, 0).getType().isSolid()) return false;
		for (int dy = 0; dy < height; ++dy) {
			if (block.getRelative(0, dy, 0).getType().isSolid()) return false;
		}
		return true;
	}

	// ----- fill
	/** the blocks this position is made of, when it is a known, finite set of blocks; null otherwise */
	protected List<Block> getFillBlocks() {
		return null;
	}

	/** true when {@link #fill(Mat, List)} can place blocks: the position is a finite set of blocks in a world */
	public boolean canFill() {
		// Calls getFillBlocks(), which may build the whole list just to test it.
		return getFillBlocks() != null;
	}

	/** sets every block of this position to that type, then puts each in the states given (none when null) */
	public void fill(Mat type, List<BlockState> states) {
		List<Block> blocks = getFillBlocks();
		if (blocks == null) return;
		for (Block block : blocks) {
			// The type is set first, so the states apply to the block's new type.
			block.setType(type.getData().getMaterial());
			if (states != null) states.forEach(state -> state.getType().apply(state, block));
		}
	}

}
