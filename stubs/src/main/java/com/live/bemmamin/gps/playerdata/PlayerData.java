// Stand-in for the GPS plug-in: a player's route state
package com.live.bemmamin.gps.playerdata;

import com.live.bemmamin.gps.GPS;
import com.live.bemmamin.gps.logic.Path;
import com.live.bemmamin.gps.logic.Point;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerData {

	private volatile Path path = null;
	private volatile boolean compass = false;

	public static PlayerData getPlayerData(Player player) {
		return GPS.inst().getPlayerData(player);
	}

	public boolean isGpsActive() { return path != null; }
	public boolean isCompass() { return compass; }
	public Path getPath() { return path; }

	/** where the route leads, or null */
	public Location getTargetLocation() {
		Path current = path;
		return current == null ? null : current.getCurrentTarget().getLocation();
	}

	public void start(Point target, boolean compass) {
		this.path = new Path(target);
		this.compass = compass;
	}

	public void stop() {
		this.path = null;
	}
}
