// Stand-in for the GPS plug-in: what a plug-in uses: its own points, and starting or stopping players' routes
package com.live.bemmamin.gps.api;

import java.util.ArrayList;
import java.util.List;

import com.live.bemmamin.gps.GPS;
import com.live.bemmamin.gps.api.events.GPSStopEvent.StopSource;
import com.live.bemmamin.gps.logic.GPSManager;
import com.live.bemmamin.gps.logic.Point;
import com.live.bemmamin.gps.playerdata.PlayerData;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class GPSAPI {

	private final Plugin plugin;

	public GPSAPI(Plugin plugin) {
		this.plugin = plugin;
	}

	private List<Point> points() {
		return GPSManager.getInstance().getExternalPoints().computeIfAbsent(plugin, __ -> new ArrayList<>());
	}

	public void addPoint(String name, Location location) {
		removePoint(name);
		points().add(new Point(name, location));
	}

	public void removePoint(String name) {
		points().removeIf(point -> point.getName().equals(name));
	}

	public void removeAllPoints() {
		points().clear();
	}

	public boolean gpsIsActive(Player player) {
		return PlayerData.getPlayerData(player).isGpsActive();
	}

	/** guides the player to the point of that name (global or added by a plug-in) */
	public void startGPS(Player player, String pointName) {
		Point point = GPSManager.getInstance().findPoint(pointName);
		if (point != null) GPS.inst().start(player, point, false);
	}

	/** points the player's compass at the point of that name */
	public void startCompass(Player player, String pointName) {
		Point point = GPSManager.getInstance().findPoint(pointName);
		if (point != null) GPS.inst().start(player, point, true);
	}

	public void stopGPS(Player player) {
		GPS.inst().stop(player, StopSource.PLUGIN);
	}
}
