// Stand-in for the GPS plug-in: the plug-in; points, players' routes to a point, stopped on arrival (within the point update distance)
package com.live.bemmamin.gps;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.live.bemmamin.gps.api.events.GPSStartEvent;
import com.live.bemmamin.gps.api.events.GPSStopEvent;
import com.live.bemmamin.gps.api.events.GPSStopEvent.StopSource;
import com.live.bemmamin.gps.logic.GPSManager;
import com.live.bemmamin.gps.logic.Point;
import com.live.bemmamin.gps.playerdata.PlayerData;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class GPS extends JavaPlugin implements Listener {

	private static GPS instance = null;
	private final GPSManager manager = new GPSManager();
	private final Vars vars = new Vars();
	private final Map<UUID, PlayerData> data = new ConcurrentHashMap<>();

	public GPS() {
		instance = this;
	}

	public static GPS inst() {
		return instance;
	}

	public GPSManager getManager() { return manager; }
	public Vars getVars() { return vars; }

	public PlayerData getPlayerData(Player player) {
		return data.computeIfAbsent(player.getUniqueId(), __ -> new PlayerData());
	}

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	// ----- routes

	/** GPSStartEvent; unless cancelled the player is guided to the point (compass: the compass points at it); false when not started */
	public boolean start(Player player, Point point, boolean compass) {
		GPSStartEvent event = new GPSStartEvent(player, point);
		getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		getPlayerData(player).start(point, compass);
		if (compass) player.setCompassTarget(point.getLocation());
		player.sendMessage("GPS started: " + point.getName());
		return true;
	}

	/** GPSStopEvent; unless cancelled the route ends and the stop message (the custom one when set, none when empty) is sent */
	public boolean stop(Player player, StopSource source) {
		PlayerData playerData = getPlayerData(player);
		if (!playerData.isGpsActive()) return false;
		GPSStopEvent event = new GPSStopEvent(player, source);
		getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		playerData.stop();
		String message = event.getCustomStopMessage() != null ? event.getCustomStopMessage() : source == StopSource.DESTINATION_REACHED ? "You have arrived at your destination" : "GPS stopped";
		if (!message.isEmpty()) player.sendMessage(message);
		return true;
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onMove(PlayerMoveEvent event) {
		PlayerData playerData = data.get(event.getPlayer().getUniqueId());
		if (playerData == null || !playerData.isGpsActive()) return;
		if (event.getTo().getWorld().equals(playerData.getTargetLocation().getWorld()) && event.getTo().distance(playerData.getTargetLocation()) <= vars.getPointUpdateDistance()) {
			stop(event.getPlayer(), StopSource.DESTINATION_REACHED);
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		PlayerData playerData = data.remove(event.getPlayer().getUniqueId());
		if (playerData != null) playerData.stop();
	}
}
