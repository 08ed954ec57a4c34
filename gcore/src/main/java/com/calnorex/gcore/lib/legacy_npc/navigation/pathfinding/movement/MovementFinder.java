package com.calnorex.gcore.lib.legacy_npc.navigation.pathfinding.movement;

import com.calnorex.gcore.lib.legacy_npc.navigation.pathfinding.Point;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Where an NPC can walk from a block: to a neighbouring block (four sides, or eight with diagonals) at most maxUp blocks
 * higher and maxDown lower, that is solid with room for the NPC above it (two passable blocks; water only if allowed).
 */
public final class MovementFinder {

	private final int maxUp;
	private final int maxDown;
	private final boolean diagonals;
	private final boolean water;

	private MovementFinder(int maxUp, int maxDown, boolean diagonals, boolean water) {
		this.maxUp = maxUp;
		this.maxDown = maxDown;
		this.diagonals = diagonals;
		this.water = water;
	}

	/**
	 * @param maxUp how many blocks the NPC can climb in one step (e.g. 1)
	 * @param maxDown how many blocks it can drop in one step, as a negative number (e.g. -3)
	 * @param diagonals true to also move diagonally
	 * @param water true to also walk through water
	 */
	public static MovementFinder ofProperties(int maxUp, int maxDown, boolean diagonals, boolean water) {
		// Clamped so that maxUp >= 0 and maxDown <= 0. A positive maxDown becomes 0, so a step at
		// the same height is always tried.
		return new MovementFinder(Math.max(0, maxUp), Math.min(0, maxDown), diagonals, water);
	}

	/** @return the blocks reachable in one step from that one */
	public List<Point> findMovements(World world, Point from) {
		List<Point> result = new ArrayList<>();
		for (int dx = -1; dx <= 1; ++dx) {
			for (int dz = -1; dz <= 1; ++dz) {
				if ((dx == 0 && dz == 0) || (!diagonals && dx != 0 && dz != 0)) continue;
				// Tries from highest to lowest and keeps the first that fits: at most one target
				// per direction, and climbing wins over dropping. maxUp 1 and maxDown -3 try +1,
				// 0, -1, -2, -3.
				for (int dy = maxUp; dy >= maxDown; --dy) {
					Point to = from.add(dx, dy, dz);
					if (canStandOn(world, to) && hasRoom(world, from, to)) {
						result.add(to);
						break;
					}
				}
			}
		}
		return result;
	}

	/** @return true if an NPC can stand on that block */
	public boolean canStandOn(World world, Point point) {
		Block block = world.getBlockAt(point.getX(), point.getY(), point.getZ());
		// Two passable blocks above, room for an NPC two blocks tall.
		return block.getType().isSolid() && passable(world.getBlockAt(point.getX(), point.getY() + 1, point.getZ())) && passable(world.getBlockAt(point.getX(), point.getY() + 2, point.getZ()));
	}

	/** room to get there: over the higher of both blocks, the column of the target is free up to the NPC's head */
	private boolean hasRoom(World world, Point from, Point to) {
		// For a drop, the column is checked from just above the target up to head height over the
		// start. From y 64 to y 61 this checks 62 to 66, so the NPC can fall through it.
		int top = Math.max(from.getY(), to.getY()) + 2;
		for (int y = to.getY() + 1; y <= top; ++y) {
			if (!passable(world.getBlockAt(to.getX(), y, to.getZ()))) return false;
		}
		return true;
	}

	private boolean passable(Block block) {
		Material type = block.getType();
		// Air always passes. Other non-solid blocks pass, except water unless it is allowed, and
		// lava never.
		return type.isAir() || (!type.isSolid() && (water || type != Material.WATER) && type != Material.LAVA);
	}

}
