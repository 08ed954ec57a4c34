// Stand-in for the Jobs plug-in: each player's jobs data
package com.gamingmesh.jobs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.gamingmesh.jobs.container.JobsPlayer;
import org.bukkit.entity.Player;

public class PlayerManager {

	private final Map<UUID, JobsPlayer> players = new ConcurrentHashMap<>();

	public JobsPlayer getJobsPlayer(Player player) {
		return players.computeIfAbsent(player.getUniqueId(), __ -> new JobsPlayer(player));
	}
}
