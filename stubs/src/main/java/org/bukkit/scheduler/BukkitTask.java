// Stand-in for the server API (Bukkit): a scheduled task (sync on ticks, or async off the primary thread)
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitTask {

	private final int taskId;
	private final Plugin owner;
	final Runnable task;
	private final boolean sync;
	final long period;
	long nextRun;
	private volatile boolean cancelled = false;

	BukkitTask(int taskId, Plugin owner, Runnable task, boolean sync, long nextRun, long period) {
		this.taskId = taskId;
		this.owner = owner;
		this.task = task;
		this.sync = sync;
		this.nextRun = nextRun;
		this.period = period;
	}

	public int getTaskId() { return taskId; }
	public Plugin getOwner() { return owner; }
	public boolean isSync() { return sync; }
	public boolean isCancelled() { return cancelled; }

	void markCancelled() { cancelled = true; }

	public void cancel() {
		Bukkit.getScheduler().cancelTask(taskId);
	}
}
