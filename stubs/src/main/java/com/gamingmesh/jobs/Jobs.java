// Stand-in for the Jobs (Jobs Reborn) plug-in: the plug-in; its jobs and the players' progress in them
package com.gamingmesh.jobs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.gamingmesh.jobs.container.Job;
import org.bukkit.plugin.java.JavaPlugin;

public class Jobs extends JavaPlugin {

	private static Jobs instance = null;
	private final List<Job> jobs = new CopyOnWriteArrayList<>();
	private final PlayerManager playerManager = new PlayerManager();

	public Jobs() {
		instance = this;
	}

	public static void addJob(Job job) {
		instance.jobs.add(job);
	}

	/** the job of that name (any case), or null */
	public static Job getJob(String name) {
		return instance.jobs.stream().filter(job -> job.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public static List<Job> getJobs() {
		return new ArrayList<>(instance.jobs);
	}

	public static PlayerManager getPlayerManager() {
		return instance.playerManager;
	}
}
