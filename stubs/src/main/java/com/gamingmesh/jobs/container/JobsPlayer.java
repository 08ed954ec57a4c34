// Stand-in for the Jobs plug-in: a player's jobs
package com.gamingmesh.jobs.container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class JobsPlayer {

	private final Player player;
	private final Map<String, JobProgression> progressions = new ConcurrentHashMap<>();

	public JobsPlayer(Player player) {
		this.player = player;
	}

	public JobProgression joinJob(Job job) {
		return progressions.computeIfAbsent(job.getName(), __ -> new JobProgression(job, player));
	}

	/** the progression in that job, or null when the player hasn't it */
	public JobProgression getJobProgression(Job job) {
		return progressions.get(job.getName());
	}

	/** the levels of all the player's jobs added */
	public int getTotalLevels() {
		return progressions.values().stream().mapToInt(JobProgression::getLevel).sum();
	}
}
