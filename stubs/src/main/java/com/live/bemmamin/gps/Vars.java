// Stand-in for the GPS plug-in: its settings
package com.live.bemmamin.gps;

public class Vars {

	private final int pointUpdateDistance = 5;

	public static Vars getInstance() {
		return GPS.inst().getVars();
	}

	/** within this distance of its target a route counts as arrived */
	public int getPointUpdateDistance() { return pointUpdateDistance; }
}
