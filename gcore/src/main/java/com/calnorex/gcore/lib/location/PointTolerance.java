package com.calnorex.gcore.lib.location;

import java.util.Objects;

import org.bukkit.Location;

/**
 * How close a location must be to a point to be "at" it.
 */
public enum PointTolerance {

	/** at the exact location: same world and same x, y and z */
	STRICT {
		@Override
		public boolean match(Location point, Location location) {
			// Exact double comparison, so only identical coordinates match, e.g. 10.5 against
			// 10.49 fails.
			return sameWorld(point, location) && point.getX() == location.getX() && point.getY() == location.getY() && point.getZ() == location.getZ();
		}
	},
	/** in the same block: same world and same block coordinates */
	COORDS {
		@Override
		public boolean match(Location point, Location location) {
			return sameWorld(point, location) && point.getBlockX() == location.getBlockX() && point.getBlockY() == location.getBlockY() && point.getBlockZ() == location.getBlockZ();
		}
	};

	/** true when the location is at the point with this tolerance (false when either is null) */
	public abstract boolean match(Location point, Location location);

	private static boolean sameWorld(Location point, Location location) {
		// Objects.equals counts two null worlds as the same world.
		return point != null && location != null && Objects.equals(point.getWorld(), location.getWorld());
	}

}
