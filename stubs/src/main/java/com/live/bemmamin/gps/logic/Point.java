// Stand-in for the GPS plug-in: a named point routes lead to
package com.live.bemmamin.gps.logic;

import org.bukkit.Location;

public class Point {

	private final String name;
	private final Location location;

	public Point(String name, Location location) {
		this.name = name;
		this.location = location.clone();
	}

	public String getName() { return name; }
	public Location getLocation() { return location.clone(); }

	@Override
	public String toString() { return name; }
}
