// Stand-in for the GPS plug-in: a player's route
package com.live.bemmamin.gps.logic;

public class Path {

	private final Point target;

	public Path(Point target) {
		this.target = target;
	}

	public Point getCurrentTarget() { return target; }
}
