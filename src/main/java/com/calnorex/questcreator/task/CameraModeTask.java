/*
 * Holds players of camera-mode quests in place while they fly. Each run walks every cached quest
 * and handles each online player of a camera-mode quest once. It forces flight and compares the
 * player's position with an anchor kept in cameraModeLocations. Changing world or moving more than
 * 5 blocks sets a new anchor; otherwise the player is pulled back, either exactly or keeping their
 * current look direction.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.data.quest.BoardQuests;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class CameraModeTask implements ThrowableRunnable {

	/**
	 * Anchor per player UUID, kept across runs; nothing here removes entries.
	 */
	private Map<UUID, Location> cameraModeLocations = new HashMap<>();

	@Override
	public void run() {
		Set<Player> processedPlayers = new HashSet<>();
		BoardQuests.inst().getCache().values().forEach(quest -> {
			if (quest.isCameraMode()) {
				quest.getOnlinePlayers().forEach(player -> {
					// A player in several camera-mode quests is processed only once per run.
					if (!processedPlayers.add(player)) {
					    return;
					}

					// set flying
					if (!player.isFlying()) {
					    player.setAllowFlight(true);
					    player.setFlying(true);
					}

					Location lastKnown = cameraModeLocations.get(player.getUniqueId());
					Location playerLocation = player.getLocation();
					// reset the saved location if not located, in another world, or too far
					double distance = (lastKnown == null || !lastKnown.getWorld().equals(player.getWorld())) ? 6d : lastKnown.distance(playerLocation);
					if (distance > 5d) {
						cameraModeLocations.put(player.getUniqueId(), playerLocation.clone());
					} else {
						// lock view
						if (ConfigQC.cameraModeLockView) {
						    player.teleport(lastKnown, PlayerTeleportEvent.TeleportCause.PLUGIN);
						// update look and prevent jittering
						} else if (distance > 0.05d) {
						    lastKnown.setYaw(playerLocation.getYaw());
						    lastKnown.setPitch(playerLocation.getPitch());
						    player.teleport(lastKnown, PlayerTeleportEvent.TeleportCause.PLUGIN);
						}
					}
				});
			}
		});
	}

}
