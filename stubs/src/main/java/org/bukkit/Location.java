// Stand-in for the server API (Bukkit): a position in a world, with yaw and pitch
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location implements Cloneable {

	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0f, 0f);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	// ----- get/set

	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public float getYaw() { return yaw; }
	public float getPitch() { return pitch; }
	public void setYaw(float yaw) { this.yaw = yaw; }
	public void setPitch(float pitch) { this.pitch = pitch; }
	public int getBlockX() { return locToBlock(x); }
	public int getBlockY() { return locToBlock(y); }
	public int getBlockZ() { return locToBlock(z); }

	public static int locToBlock(double coord) {
		return (int) Math.floor(coord);
	}

	public Block getBlock() {
		return world.getBlockAt(this);
	}

	// ----- arithmetic

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	/**
	 * Bukkit throws IllegalArgumentException for a null location or one in another world. This
	 * stub ignores worlds and adds the coordinates, and a null location throws
	 * NullPointerException.
	 */
	public Location add(Location other) {
		return add(other.x, other.y, other.z);
	}

	public Location subtract(double x, double y, double z) {
		return add(-x, -y, -z);
	}

	/**
	 * As in add(Location), worlds are not checked here, unlike Bukkit.
	 */
	public Location subtract(Location other) {
		return add(-other.x, -other.y, -other.z);
	}

	public Location multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	public double distanceSquared(Location other) {
		if (other == null || other.world == null || world == null || !other.world.equals(world)) {
			throw new IllegalArgumentException("Cannot measure distance between " + (world == null ? "null" : world.getName()) + " and " + (other == null || other.world == null ? "null" : other.world.getName()));
		}
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distance(Location other) {
		return Math.sqrt(distanceSquared(other));
	}

	// ----- object

	@Override
	public Location clone() {
		return new Location(world, x, y, z, yaw, pitch);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Location)) return false;
		Location o = (Location) obj;
		return Objects.equals(world, o.world) && Double.compare(x, o.x) == 0 && Double.compare(y, o.y) == 0 && Double.compare(z, o.z) == 0 && Float.compare(yaw, o.yaw) == 0 && Float.compare(pitch, o.pitch) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z, yaw, pitch);
	}

	@Override
	public String toString() {
		return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
	}
}
