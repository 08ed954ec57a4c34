package com.calnorex.gcore.lib.bukkit;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.function.ThrowableRunnable;

import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * The server's main thread (SYNC) or a thread off it (ASYNC): runs work on the one it names.
 */
public enum BukkitThread {

	SYNC,
	ASYNC;

	// ----- current
	/**
	 * @return true if the calling thread is this one (the main thread for SYNC, any other for ASYNC)
	 */
	public boolean isCurrent() {
		// Any thread but the main one counts as ASYNC.
		return Bukkit.isPrimaryThread() == (this == SYNC);
	}

	// ----- operate (tasks owned by the core plug-in)
	/**
	 * Runs on this thread after that many ticks; a failure goes to the error handler (or is logged when it is null).
	 */
	public void operateLater(ThrowableRunnable runnable, Consumer<Throwable> errorHandler, long ticks) {
		// The task belongs to the core plug-in, whichever plug-in asks for it.
		operateLater(GCore.inst(), runnable, errorHandler, ticks);
	}

	// ----- operate for a plug-in
	/**
	 * As operate, the task owned by that plug-in (failures logged by it).
	 */
	public void operate(Plugin plugin, ThrowableRunnable runnable) {
		operate(plugin, runnable, null);
	}

	public void operate(Plugin plugin, ThrowableRunnable runnable, Consumer<Throwable> errorHandler) {
		Runnable safe = safe(plugin, runnable, errorHandler);
		// When already on that thread, the work runs at once, before operate returns. Otherwise it
		// is scheduled.
		if (isCurrent()) {
			safe.run();
		} else if (this == SYNC) {
			Bukkit.getScheduler().runTask(plugin, safe);
		} else {
			Bukkit.getScheduler().runTaskAsynchronously(plugin, safe);
		}
	}

	public void operateLater(Plugin plugin, ThrowableRunnable runnable, Consumer<Throwable> errorHandler, long ticks) {
		Runnable safe = safe(plugin, runnable, errorHandler);
		if (this == SYNC) {
			// Always scheduled, even when called from this thread. Negative ticks count as 0.
			Bukkit.getScheduler().runTaskLater(plugin, safe, Math.max(0L, ticks));
		} else {
			Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, safe, Math.max(0L, ticks));
		}
	}

	private static Runnable safe(Plugin plugin, ThrowableRunnable runnable, Consumer<Throwable> errorHandler) {
		return () -> {
			try {
				runnable.run();
			} catch (Throwable exception) {
				// The handler gets the failure first. Failing that, a GPlugin's main logger takes
				// it once one exists; otherwise the plug-in's Bukkit logger does.
				if (errorHandler != null) {
					errorHandler.accept(exception);
				} else if (plugin instanceof GPlugin && ((GPlugin<?, ?>) plugin).getMainLogger() != null) {
					((GPlugin<?, ?>) plugin).getMainLogger().error("Couldn't run a task", exception);
				} else {
					plugin.getLogger().log(Level.SEVERE, "Couldn't run a task", exception);
				}
			}
		};
	}

}
