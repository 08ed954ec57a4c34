package com.calnorex.gcore.lib.legacy_npc.navigation.navigator;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.navigation.pathfinding.Point;
import com.calnorex.gcore.lib.legacy_npc.navigation.pathfinding.movement.MovementFinder;
import com.calnorex.gcore.lib.location.PointTolerance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitTask;

/**
 * Moves NPCs (getNpcs(), asked at each step) to a target block along a path found from the first NPC's position (A*
 * over the blocks of the world, with the movement finder's steps), one block every few ticks. The callback gets the
 * result of the start (SUCCESS once a path is found, while the NPCs walk: callers tell a walk in progress from one that
 * couldn't start by it) and the result when it ends (target reached with the tolerance given, no path, no NPC or
 * stopped).
 */
public abstract class Navigator {

	/** ticks between two steps (about the walking speed) */
	public static final int TICKS_PER_STEP = 5;
	/** blocks searched at most to find a path */
	public static final int MAX_SEARCHED = 20000;

	private final World world;
	private final Point target;
	private final PointTolerance tolerance;
	private final MovementFinder movement;
	private final Consumer<NavigatorResult> onEnd;
	private volatile boolean active = false;
	private volatile List<Point> path = null;
	private volatile int step = 0;
	private volatile BukkitTask task = null;

	/**
	 * @param target the block to walk onto
	 * @param tolerance how close to the target counts as reached (STRICT: that block; COORDS: the same)
	 * @param onEnd gets the result of the start, then the result once it ends (may be null)
	 */
	public Navigator(World world, Point target, PointTolerance tolerance, MovementFinder movement, Consumer<NavigatorResult> onEnd) {
		this.world = world;
		this.target = target;
		this.tolerance = tolerance;
		this.movement = movement;
		this.onEnd = onEnd;
	}

	/** @return the NPCs moved */
	public abstract List<NPC> getNpcs();

	public boolean isActive() {
		return active;
	}

	/**
	 * Finds the path and starts moving (ends at once if there's no NPC or no path).
	 */
	public void start() {
		// Only one walk at a time; once it has ended, start() may be called again and searches
		// from the first NPC's current position.
		if (active) return;
		// Set before the checks because end() does nothing unless active; otherwise the failure
		// results would never reach the callback.
		active = true;
		List<NPC> npcs = getNpcs();
		if (npcs == null || npcs.isEmpty()) {
			end(NavigatorResult.FAILURE_NO_NPC);
			return;
		}
		// Paths are made of the blocks walked on, so the search starts from the block under the
		// first NPC's feet.
		path = findPath(Point.below(npcs.get(0).getLocation()));
		if (path == null) {
			end(NavigatorResult.FAILURE_NO_PATH);
			return;
		}
		step = 0;
		// Point 0 is where the NPCs already stand, so the first teleport goes to point 1,
		// TICKS_PER_STEP ticks after the start.
		task = Bukkit.getScheduler().runTaskTimer(GCore.inst(), this::step, TICKS_PER_STEP, TICKS_PER_STEP);
		if (onEnd != null) {
			onEnd.accept(NavigatorResult.SUCCESS);
		}
	}

	private void step() {
		if (!active) return;
		// A one-point path (the NPC already at the target) ends on the first tick with SUCCESS,
		// after the SUCCESS given at the start.
		if (++step >= path.size()) {
			end(NavigatorResult.SUCCESS);
			return;
		}
		Point from = path.get(step - 1), to = path.get(step);
		Location location = to.toStandingLocation(world);
		// Minecraft yaw 0 faces +z and -90 faces +x. Stepping from 0,64,0 to 1,64,0 gives
		// atan2(-1, 0) = -90 degrees.
		location.setYaw((float) Math.toDegrees(Math.atan2(-(to.getX() - from.getX()), to.getZ() - from.getZ())));
		List<NPC> npcs = getNpcs();
		if (npcs != null) {
			npcs.forEach(npc -> npc.teleport(location));
		}
		// Ends on the tick the last block is reached, not one tick later.
		if (step == path.size() - 1) {
			end(NavigatorResult.SUCCESS);
		}
	}

	/**
	 * Stops moving (if it still was) and gives the result to the callback.
	 */
	public void end(NavigatorResult result) {
		// Only the first caller gets past the active check, so the callback receives exactly one
		// end result.
		synchronized (this) {
			if (!active) return;
			active = false;
			if (task != null) {
				task.cancel();
				task = null;
			}
		}
		// The callback runs after the lock is released, so it doesn't hold this navigator's
		// monitor while it runs.
		if (onEnd != null) {
			onEnd.accept(result);
		}
	}

	// ----- path
	private boolean reached(Point point) {
		// Both are block-top centres, so STRICT and COORDS give the same answer here.
		return tolerance.match(target.toStandingLocation(world), point.toStandingLocation(world));
	}

	/** @return the blocks from the start to the target (both included), or null if there's none */
	private List<Point> findPath(Point start) {
		Map<Point, Point> cameFrom = new HashMap<>();
		Map<Point, Double> cost = new HashMap<>();
		Set<Point> closed = new HashSet<>();
		// A* ordered by cost so far plus straight-line distance to the target. Each step costs at
		// least that distance, so a point's cost is final once it is polled.
		PriorityQueue<Node> open = new PriorityQueue<>((a, b) -> Double.compare(a.priority, b.priority));
		cost.put(start, 0d);
		open.add(new Node(start, Math.sqrt(start.distanceSquared(target))));
		// Bounds the blocks expanded, not the queue. At 20000 expanded blocks the search gives up
		// and reports no path.
		while (!open.isEmpty() && closed.size() < MAX_SEARCHED) {
			Point current = open.poll().point;
			// A point can be queued several times as cheaper routes are found; the later, costlier
			// copies are skipped here.
			if (!closed.add(current)) continue;
			if (reached(current)) {
				List<Point> result = new ArrayList<>();
				// The start has no cameFrom entry, so the walk back stops there.
				for (Point point = current; point != null; point = cameFrom.get(point)) {
					result.add(point);
				}
				Collections.reverse(result);
				return result;
			}
			for (Point next : movement.findMovements(world, current)) {
				// A step costs its straight-line length, e.g. one diagonal step that also climbs a
				// block costs sqrt(3), about 1.73.
				double nextCost = cost.get(current) + Math.sqrt(current.distanceSquared(next));
				if (!closed.contains(next) && nextCost < cost.getOrDefault(next, Double.MAX_VALUE)) {
					cost.put(next, nextCost);
					cameFrom.put(next, current);
					open.add(new Node(next, nextCost + Math.sqrt(next.distanceSquared(target))));
				}
			}
		}
		return null;
	}

	private static final class Node {

		private final Point point;
		private final double priority;

		private Node(Point point, double priority) {
			this.point = point;
			this.priority = priority;
		}
	}

}
