// Stand-in for the server API (Bukkit): the deterministic scheduler; sync tasks run when the server ticks, async ones on an executor
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final Server server;
	private final AtomicInteger ids = new AtomicInteger(1);
	private final Map<Integer, BukkitTask> pending = new ConcurrentHashMap<>();
	private final Map<Integer, BukkitTask> runningAsync = new ConcurrentHashMap<>();
	private final AtomicInteger asyncThreads = new AtomicInteger(1);
	private final ExecutorService executor;
	private final Object asyncLock = new Object();
	private int activeAsync = 0;
	private volatile long currentTick = 0L;
	private volatile BukkitTask currentSync = null;
	/** the async tasks that the work running on an executor thread scheduled, started once that work is done */
	private final ThreadLocal<List<BukkitTask>> scheduledByAsyncWork = new ThreadLocal<>();

	public BukkitScheduler(Server server) {
		this.server = server;
		this.executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "Stand-in Scheduler Thread - " + asyncThreads.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		});
	}

	// ----- scheduling

	public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, true, 0L, -1L); }
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, true, delay, -1L); }
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, period); }
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, false, 0L, -1L); }
	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, false, delay, -1L); }
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, false, delay, period); }

	/**
	 * A task starts delay ticks from now (0: with the tasks due now, at the latest on the next tick) and repeats every period
	 * ticks when period > 0. Async tasks with no delay start on the executor once the work that scheduled them is done: from
	 * the primary thread with the tasks due now, once the running sync work is done; from an async task or event, when it
	 * ends (as Bukkit starts them on its next heartbeat); at once from other threads.
	 */
	private BukkitTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
		if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
		if (runnable == null) throw new IllegalArgumentException("Task cannot be null");
		// Throws IllegalStateException, where Bukkit throws IllegalPluginAccessException.
		if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
		// A period of 0 runs once here; Bukkit repeats it every tick.
		BukkitTask task = new BukkitTask(ids.getAndIncrement(), plugin, runnable, sync, currentTick + Math.max(0L, delay), period <= 0L ? -1L : period);
		pending.put(task.getTaskId(), task);
		if (!sync && delay <= 0L && !server.isPrimaryThread()) {
			if (task.period <= 0L) pending.remove(task.getTaskId());
			else task.nextRun = currentTick + task.period;
			List<BukkitTask> scheduled = scheduledByAsyncWork.get();
			if (scheduled != null) scheduled.add(task);
			else submitAsync(task);
		}
		return task;
	}

	// ----- cancelling

	public void cancelTask(int taskId) {
		BukkitTask task = pending.remove(taskId);
		if (task == null) task = runningAsync.get(taskId);
		if (task == null && currentSync != null && currentSync.getTaskId() == taskId) task = currentSync;
		if (task != null) task.markCancelled();
	}

	public void cancelTasks(Plugin plugin) {
		for (BukkitTask task : new ArrayList<>(pending.values())) {
			if (task.getOwner() == plugin) cancelTask(task.getTaskId());
		}
		runningAsync.values().stream().filter(t -> t.getOwner() == plugin).forEach(BukkitTask::markCancelled);
	}

	// ----- running (the stand-in server drives these)

	public long getCurrentTick() { return currentTick; }

	/** one tick: the clock advances and the sync tasks due run */
	public void tick() {
		currentTick++;
		runDue();
	}

	/**
	 * runs, on the primary thread, the sync tasks due now, then starts the async ones due (so that a sync and an async task
	 * due on the same tick don't race: the server is frozen between ticks, and work that loses such a race on the primary
	 * thread waits for a next tick that never comes while the primary thread awaits the async work); true when any was due
	 */
	public boolean runDue() {
		if (!server.isPrimaryThread()) throw new IllegalStateException("Sync tasks run on the primary thread only");
		List<BukkitTask> due = pending.values().stream().filter(t -> t.nextRun <= currentTick).sorted(Comparator.comparingLong((BukkitTask t) -> t.nextRun).thenComparingInt(BukkitTask::getTaskId)).collect(Collectors.toList());
		List<BukkitTask> dueAsync = new ArrayList<>();
		for (BukkitTask task : due) {
			if (task.isCancelled() || !pending.containsKey(task.getTaskId())) continue;
			if (task.period > 0L) task.nextRun = currentTick + task.period;
			else pending.remove(task.getTaskId());
			if (!task.isSync()) {
				dueAsync.add(task);
				continue;
			}
			BukkitTask previous = currentSync;
			currentSync = task;
			try {
				task.task.run();
			} catch (Throwable ex) {
				server.reportError("Task #" + task.getTaskId() + " for " + task.getOwner().getDescription().getFullName() + " generated an exception", ex);
			} finally {
				currentSync = previous;
			}
		}
		dueAsync.forEach(this::submitAsync);
		return !due.isEmpty();
	}

	private void submitAsync(BukkitTask task) {
		synchronized (asyncLock) {
			activeAsync++;
		}
		runningAsync.put(task.getTaskId(), task);
		executor.execute(() -> {
			scheduledByAsyncWork.set(new ArrayList<>());
			try {
				if (!task.isCancelled()) task.task.run();
			} catch (Throwable ex) {
				server.reportError("Plugin " + task.getOwner().getDescription().getFullName() + " generated an exception while executing task " + task.getTaskId(), ex);
			} finally {
				startScheduledByAsyncWork();
				runningAsync.remove(task.getTaskId());
				synchronized (asyncLock) {
					activeAsync--;
					asyncLock.notifyAll();
				}
			}
		});
	}

	/** starts the async tasks that the work that just ended on this thread scheduled (before it counts as done) */
	private void startScheduledByAsyncWork() {
		List<BukkitTask> scheduled = scheduledByAsyncWork.get();
		scheduledByAsyncWork.remove();
		scheduled.forEach(this::submitAsync);
	}

	/** runs something off the primary thread on the scheduler's executor (the server fires async events with it) */
	public <T> Future<T> submit(Callable<T> callable) {
		FutureTask<T> future = new FutureTask<>(callable);
		synchronized (asyncLock) {
			activeAsync++;
		}
		executor.execute(() -> {
			scheduledByAsyncWork.set(new ArrayList<>());
			try {
				future.run();
			} finally {
				startScheduledByAsyncWork();
				synchronized (asyncLock) {
					activeAsync--;
					asyncLock.notifyAll();
				}
			}
		});
		return future;
	}

	/**
	 * Waits until no async task runs. While waiting, the sync tasks due now still run (async work may wait for them, as with
	 * callSyncMethod). Gives up after the timeout (false).
	 */
	public boolean awaitAsync(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			synchronized (asyncLock) {
				if (activeAsync == 0) return true;
				try {
					asyncLock.wait(5L);
				} catch (InterruptedException exception) {
					Thread.currentThread().interrupt();
					return false;
				}
				if (activeAsync == 0) return true;
			}
			if (System.currentTimeMillis() > end) {
				server.getLogger().log(Level.WARNING, "Async tasks still running after " + timeoutMillis + " ms: " + runningAsync.keySet());
				return false;
			}
			if (server.isPrimaryThread()) runDue();
		}
	}

	/** cancels everything and stops the executor */
	public void shutdown() {
		pending.values().forEach(BukkitTask::markCancelled);
		pending.clear();
		runningAsync.values().forEach(BukkitTask::markCancelled);
		executor.shutdown();
		try {
			executor.awaitTermination(5L, TimeUnit.SECONDS);
		} catch (InterruptedException exception) {
			Thread.currentThread().interrupt();
		}
	}
}
