package com.calnorex.gcore.lib.legacy_npc.navigation.pathfinding;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A block of a path: the block an NPC walks on (it stands on top of it).
 */
public final class Point {

	private final int x, y, z;

	public Point(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Point add(int dx, int dy, int dz) {
		return new Point(x + dx, y + dy, z + dz);
	}

	/** @return the square of the distance to the other point */
	public double distanceSquared(Point other) {
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}

	/** @return where an NPC walking on this block stands: the middle of its top */
	public Location toStandingLocation(World world) {
		// Middle of the block's top face: block 10,64,-3 gives 10.5,65,-2.5.
		return new Location(world, x + 0.5d, y + 1d, z + 0.5d);
	}

	/** @return the block a location stands on */
	public static Point below(Location location) {
		// A standing location at y 65.0 is in block 65, so the block walked on is 64.
		return new Point(location.getBlockX(), location.getBlockY() - 1, location.getBlockZ());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point)) return false;
		Point other = (Point) obj;
		return x == other.x && y == other.y && z == other.z;
	}

	@Override
	public int hashCode() {
		// equals and hashCode key the A* maps and sets, so two points with the same coordinates
		// are the same node.
		return Objects.hash(x, y, z);
	}

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}

}
