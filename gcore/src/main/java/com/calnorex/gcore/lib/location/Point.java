package com.calnorex.gcore.lib.location;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * A block's coordinates in a world known by name (the world may not be loaded). Written as "world,x,y,z", which
 * {@link #fromString(String)} reads back (and which is a valid file name).
 */
public final class Point {

	private final String worldName;
	private final int x;
	private final int y;
	private final int z;

	public Point(String worldName, int x, int y, int z) {
		// A world name is required; equals and hashCode use it without a null check.
		this.worldName = Objects.requireNonNull(worldName, "worldName");
		this.x = x;
		this.y = y;
		this.z = z;
	}

	// ----- get
	public String getWorldName() {
		return worldName;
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

	/** the block at this point; null when its world isn't loaded */
	public Block toBlock() {
		World world = Bukkit.getWorld(worldName);
		return world == null ? null : world.getBlockAt(x, y, z);
	}

	// ----- string
	/**
	 * The point written by {@link #toString()} ("world,x,y,z"; the world name may itself hold commas); null when the
	 * string isn't one.
	 */
	public static Point fromString(String string) {
		if (string == null) return null;
		// split drops trailing empty parts, so "world,1,2," has three parts and gives null.
		String[] split = string.split(",");
		if (split.length < 4) return null;
		try {
			int n = split.length;
			// The last three parts are the coordinates and the rest is joined back into the name:
			// "my,world,1,2,3" gives world "my,world".
			String world = String.join(",", Arrays.copyOfRange(split, 0, n - 3));
			// trim lets spaces follow the commas. An empty world name gives null.
			return world.isEmpty() ? null : new Point(world, Integer.parseInt(split[n - 3].trim()), Integer.parseInt(split[n - 2].trim()), Integer.parseInt(split[n - 1].trim()));
		} catch (NumberFormatException exception) {
			return null;
		}
	}

	@Override
	public String toString() {
		return worldName + "," + x + "," + y + "," + z;
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point)) return false;
		Point other = (Point) obj;
		return x == other.x && y == other.y && z == other.z && worldName.equals(other.worldName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(worldName, x, y, z);
	}

}
