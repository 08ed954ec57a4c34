package com.calnorex.gcore.lib.location.position.type.single;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

import com.calnorex.gcore.lib.location.PointTolerance;
import com.calnorex.gcore.lib.location.position.Position;

/**
 * A position that is one point: a location is in it when it is at the point with the tolerance.
 */
public class PositionSingle extends Position {

	private final Location point;
	private final PointTolerance tolerance;

	public PositionSingle(Location point, PointTolerance tolerance) {
		// Cloned because a Location can be changed in place, and later changes to the caller's one
		// must not move this position.
		this.point = Objects.requireNonNull(point, "point").clone();
		this.tolerance = Objects.requireNonNull(tolerance, "tolerance");
	}

	// ----- position
	@Override
	public boolean match(Location location) {
		return tolerance.match(point, location);
	}

	@Override
	public World getWorld() {
		return point.getWorld();
	}

	/** true while the point's world is there */
	@Override
	public boolean canFindRandom() {
		return point.getWorld() != null;
	}

	/** the point itself (a copy) */
	@Override
	public Location findRandom() {
		// A fresh clone on each call, so a caller can add to the result without moving the stored
		// point.
		return canFindRandom() ? point.clone() : null;
	}

	/** the point itself (which may be in another world than the location) */
	@Override
	public Location findClosestTo(Location location) {
		return canFindRandom() ? point.clone() : null;
	}

	/** the block at the point, while the point's world is there */
	@Override
	protected List<Block> getFillBlocks() {
		// Null rather than an empty list when the point's world isn't there.
		return canFindRandom() ? Collections.singletonList(point.getBlock()) : null;
	}

	@Override
	public String toString() {
		return "single{" + point + ", " + tolerance + "}";
	}

}
