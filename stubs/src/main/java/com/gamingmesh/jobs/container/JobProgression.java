// Stand-in for the Jobs plug-in: a player's level and experience in a job (experience past a level's need levels up)
package com.gamingmesh.jobs.container;

import org.bukkit.entity.Player;

public class JobProgression {

	private final Job job;
	private final Player player;
	private int level = 1;
	private double experience = 0d;

	public JobProgression(Job job, Player player) {
		this.job = job;
		this.player = player;
	}

	public synchronized int getLevel() { return level; }
	public synchronized double getExperience() { return experience; }

	/** sets the experience in the current level, then levels up while it passes the level's need */
	public synchronized void setExperience(double experience) {
		this.experience = Math.max(0d, experience);
		while (level < job.getMaxLevel() && this.experience >= job.getMaxExp(level)) {
			this.experience -= job.getMaxExp(level);
			level++;
			player.sendMessage("You are now level " + level + " " + job.getName());
		}
	}
}
