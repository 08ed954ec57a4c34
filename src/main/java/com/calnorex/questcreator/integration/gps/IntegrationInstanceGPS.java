/*
 * Guides players toward quest targets through the GPS plugin. setGPS takes either a location,
 * which it registers as a per-player point, or an existing point id. It checks the user's GPS
 * toggle, the world and the distance, then doStartGPS starts the GPS or compass and records the
 * quest and point in active. Listeners use active to stop the plugin from ending or retargeting a
 * quest route. stopGPS, quitting and deactivate remove the entry and its point. setGPS does
 * nothing until activate has created api.
 */
package com.calnorex.questcreator.integration.gps;

import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.gps.object.GPSMode;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;
import com.live.bemmamin.gps.Vars;
import com.live.bemmamin.gps.api.GPSAPI;
import com.live.bemmamin.gps.api.events.GPSStartEvent;
import com.live.bemmamin.gps.api.events.GPSStopEvent;
import com.live.bemmamin.gps.logic.GPSManager;
import com.live.bemmamin.gps.logic.Point;
import com.live.bemmamin.gps.playerdata.PlayerData;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class IntegrationInstanceGPS extends IntegrationInstanceQC {

	private GPSAPI api = null;
	/**
	 * A weak-keyed map from each guided player to the quest and the point id it is following.
	 */
	private RWWeakHashMap<Player, Pair<Quest, String>> active = new RWWeakHashMap<>(5, 1f);

	public IntegrationInstanceGPS(Integration integration) {
		super(integration);

		// serializers
		registerSerializer(Point.class, Point::getName, string -> GPSManager.getInstance().getPointByName(string));

		// events
		registerEvent(GPSStopEvent.class, event -> {
			if (active.containsKey(event.getPlayer())) {
				// For a tracked player, a stop on arrival goes ahead with an empty message, and a
				// stop from any other source is cancelled.
				if (event.getStopSource().equals(GPSStopEvent.StopSource.DESTINATION_REACHED)) {
					event.setCustomStopMessage("");
				} else {
					event.setCancelled(true);
				}
			}
		});

		registerEvent(GPSStartEvent.class, event -> {
			Pair<Quest, String> pair = active.get(event.getPlayer());
			// A start toward a different point is cancelled while a quest route is tracked; a
			// start toward the same point is allowed.
			if (pair != null && !pair.getB().equals(event.getDestinationPoint().getName())) {
				event.setCancelled(true);
			}
		});

		registerEvent(PlayerQuitEvent.class, event -> stopGPS(event.getPlayer()));
		registerEvent(PlayerChangedWorldEvent.class, event -> QuestUtilsFlow.updateGPSCompass(event.getPlayer()));
	}

	@Override
	public boolean activate() {
		if (!super.activate()) {
			return false;
		}
		this.api = new GPSAPI(QuestCreator.inst());
		return true;
	}

	@Override
	public void deactivate() {
		// stop all gps
		for (Player player : this.active.copyKeys()) {
			stopGPS(player);
		}
		this.api.removeAllPoints();
		this.api = null;

		super.deactivate();
	}

	// ----------------------------------------------------------------------------------------
	//  Instance stuff
	// ----------------------------------------------------------------------------------------

	public void setGPS(Player player, Quest quest, Location target, GPSMode mode) {
		if (this.api == null) {
			return;
		}

		UserQC user = UserQC.cachedOrNull(player);
		// Without a cached user, or with the GPS toggle off, any current route is stopped instead.
		if (user == null || !user.isGPSToggle()) {
			stopGPS(player);
			return;
		}

		// temporary point, used to read the target location as the GPS plugin stores it
		String dummyId = "questcreator_dummy_" + StringUtils.generateRandomAlphanumericString(10);
		this.api.addPoint(dummyId, target.clone());
		Point dummy = getPointById(dummyId);
		this.api.removePoint(dummyId);

		// If the target is in another world, or the player is within the plugin's point update
		// distance, guidance stops. For example, with an update distance of 5 and the player 3
		// blocks away, the route is stopped.
		if (!player.getWorld().equals(target.getWorld()) || player.getLocation().distance(dummy.getLocation()) <= Vars.getInstance().getPointUpdateDistance()) {
			stopGPS(player);
			return;
		}

		// Each player has one named point, so removing it before re-adding moves it to the new
		// target.
		String pointId = ("questcreator_player_" + player.getName());

		this.api.removePoint(pointId);
		this.api.addPoint(pointId, target.clone());

		doStartGPS(player, quest, pointId, mode);
	}

	public void setGPS(Player player, Quest quest, String targetPointId, GPSMode mode) {
		if (this.api == null) {
			return;
		}

		UserQC user = UserQC.cachedOrNull(player);
		if (user == null || !user.isGPSToggle()) {
			stopGPS(player);
			return;
		}

		Point point = getPointById(targetPointId);
		// An unknown point id also stops guidance.
		if (point == null || !player.getWorld().equals(point.getLocation().getWorld()) || player.getLocation().distance(point.getLocation()) <= Vars.getInstance().getPointUpdateDistance()) {
			stopGPS(player);
			return;
		}

		doStartGPS(player, quest, targetPointId, mode);
	}

	private void doStartGPS(Player player, Quest quest, String targetPointId, GPSMode mode) {
		PlayerData data = PlayerData.getPlayerData(player);
		Point point = getPointById(targetPointId);
		// The route is started only when GPS is inactive or aimed elsewhere, so the same route is
		// not restarted; active is updated either way.
		if (point != null && (!this.api.gpsIsActive(player) || !data.getTargetLocation().equals(point.getLocation()))) {
			QuestCreator.inst().operateSync(() -> {
				if (mode.equals(GPSMode.GPS)) {
					ReflectionObject.of(this.api).invokeVoidMethod("startGPS", "", player, targetPointId);
				} else {
					ReflectionObject.of(this.api).invokeVoidMethod("startCompass", "", player, targetPointId);
				}
			});
		}
		this.active.put(player, Pair.of(quest, targetPointId));
	}

	public void stopGPS(Player player) {
		Pair<Quest, String> pair = this.active.remove(player);
		if (pair != null) {
			PlayerData data = PlayerData.getPlayerData(player);
			// The plugin's GPS is stopped only while its current target is this quest point, so a
			// route to another point keeps running; the point is removed in every case.
			if (data != null && data.isGpsActive() && data.getPath() != null && data.getPath().getCurrentTarget() != null && pair.getB().equals(data.getPath().getCurrentTarget().getName())) {
				QuestCreator.inst().operateSync(() -> this.api.stopGPS(player));
			}
			this.api.removePoint(pair.getB());
		}
	}

	private Point getPointById(String id) {
		Point point = GPSManager.getInstance().getPointByName(id);
		if (point != null) return point;
		// If the point is not found by name, the search falls back to the points registered as
		// external for this plugin, creating an empty list for it if none exists.
		return GPSManager.getInstance().getExternalPoints().computeIfAbsent(QuestCreator.inst(), __ -> new ArrayList<>()).stream().filter(pt -> pt.getName().equals(id)).findFirst().orElse(null);
	}

}
