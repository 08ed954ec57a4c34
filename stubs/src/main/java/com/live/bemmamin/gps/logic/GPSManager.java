// Stand-in for the GPS plug-in: the global points (made by admins) and the points other plug-ins added
package com.live.bemmamin.gps.logic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.live.bemmamin.gps.GPS;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class GPSManager {

	private final Map<String, Point> globalPoints = new ConcurrentHashMap<>();
	private final Map<Plugin, List<Point>> externalPoints = new ConcurrentHashMap<>();

	public static GPSManager getInstance() {
		return GPS.inst().getManager();
	}

	public Point addGlobalPoint(String name, Location location) {
		Point point = new Point(name, location);
		globalPoints.put(name, point);
		return point;
	}

	/** the global point of that name, or null */
	public Point getPointByName(String name) {
		return globalPoints.get(name);
	}

	public Collection<Point> getGlobalPoints() {
		return new ArrayList<>(globalPoints.values());
	}

	/** the points each plug-in added (lists that callers may change) */
	public Map<Plugin, List<Point>> getExternalPoints() {
		return externalPoints;
	}

	/** a global or external point of that name, or null */
	public Point findPoint(String name) {
		Point point = getPointByName(name);
		if (point != null) return point;
		return externalPoints.values().stream().flatMap(List::stream).filter(pt -> pt.getName().equals(name)).findFirst().orElse(null);
	}
}
