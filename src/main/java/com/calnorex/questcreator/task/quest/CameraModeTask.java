/*
 * Keeps the online players of every cached camera-mode quest flying and held near a remembered
 * location, stored per player UUID across runs. A player in several such quests is handled once
 * per run. Having no stored location, a world change or a move over 5 blocks sets a new anchor;
 * smaller moves teleport the player back.
 */
package com.calnorex.questcreator.task.quest;

import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.data.quest.BoardQuests;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class CameraModeTask implements ThrowableRunnable {

	private RWHashMap<UUID, Location> cameraModeLocations = new RWHashMap<>(10, 1f);

	@Override
	public void run() {
		Set<Player> processedPlayers = new HashSet<>();
		BoardQuests.inst().iterateCache((board, quest) -> {
			if (quest.isCameraMode()) {
				quest.getOnlinePlayers().forEach(player -> {
					if (!processedPlayers.add(player)) {
						return; // already processed
					}
					// first, enable flight
					if (!player.isFlying()) {
						player.setAllowFlight(true);
						player.setFlying(true);
					}

					// check player move
					Location lastKnown = cameraModeLocations.get(player.getUniqueId());
					Location playerLocation = player.getLocation();
					// A missing anchor or another world gives 6, which is above the 5 limit, so
					// those cases always re-anchor.
					double distance = lastKnown != null && lastKnown.getWorld().equals(player.getWorld()) ? lastKnown.distance(playerLocation) : 6d;
					// unknown or too far : remember the new position, otherwise reset to last known position
					if (distance > 5d) {
						cameraModeLocations.put(player.getUniqueId(), playerLocation.clone());
					} else {
						if (ConfigQC.cameraModeLockView) {
							player.teleport(lastKnown, TeleportCause.PLUGIN);
						} else if (distance > 0.05d) {
							// This edits the stored anchor in place and keeps the player's own
							// view direction; moves under 0.05 are left alone.
							lastKnown.setYaw(playerLocation.getYaw());
							lastKnown.setPitch(playerLocation.getPitch());
							player.teleport(lastKnown, TeleportCause.PLUGIN);
						}
					}
				});
			}
		});
	}

}
