package com.calnorex.gcore.lib.data.board;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.GCore;
import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.data.DataBackEnd;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.logging.Logger;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

/**
 * A board of data of a plug-in, registered with {@code GPlugin.registerDataBoard}: the plug-in calls
 * {@link #initialize()} when it enables (after its config is loaded) and {@link #shutdown()} when it disables (which
 * pushes what is left to save).
 */
public abstract class DataBoard {

	private final GPlugin<?, ?> plugin;
	private final String id;
	private DataBackEnd backEnd = null;
	/**
	 * Volatile because the timer runs asynchronously and reads this flag from another thread.
	 */
	private volatile boolean initialized = false;
	private BukkitTask saveTask = null;

	protected DataBoard(GPlugin<?, ?> plugin, String id) {
		this.plugin = plugin;
		this.id = id;
	}

	// ----- access

	public GPlugin<?, ?> getPlugin() {
		return plugin;
	}

	/**
	 * The board's id, also the name of its table in SQL back ends.
	 */
	public String getId() {
		return id;
	}

	public Logger getLogger() {
		return plugin.getMainLogger();
	}

	/**
	 * The back end in use: the one GCore's config sets for this board's id, if this board supports it (MySQL needs
	 * GCore's connector), otherwise JSON.
	 */
	public DataBackEnd getBackEnd() {
		// Resolved once and cached; later config changes don't apply to this board.
		if (backEnd == null) {
			DataBackEnd configured = ConfigGCore.dataBackEnd(id);
			if (configured == null) configured = DataBackEnd.JSON;
			// MySQL without GCore's connector falls back to JSON, with an error logged.
			if (configured.equals(DataBackEnd.MYSQL) && (GCore.inst() == null || GCore.inst().getMySQLConnector() == null)) {
				plugin.getMainLogger().error("Board " + id + " : the MySQL back end is configured but GCore has no MySQL connector, using JSON");
				configured = DataBackEnd.JSON;
			}
			// A back end that the board doesn't support falls back to JSON without a log entry.
			backEnd = supports(configured) ? configured : DataBackEnd.JSON;
		}
		return backEnd;
	}

	/**
	 * Whether the board can keep its data in this back end (JSON always).
	 */
	protected abstract boolean supports(DataBackEnd backEnd);

	public boolean isInitialized() {
		return initialized;
	}

	// ----- lifecycle

	/**
	 * Prepares the back end and loads what the board keeps from the start; {@link #onInitialized()} follows.
	 */
	public abstract void initialize();

	/**
	 * Stops the periodic saving and pushes what is left to save, in the calling thread.
	 */
	public void shutdown() {
		if (saveTask != null) {
			saveTask.cancel();
			saveTask = null;
		}
		// A run that is already scheduled then skips its task, since it checks this flag first.
		initialized = false;
	}

	protected void setInitialized() {
		initialized = true;
		onInitialized();
	}

	/**
	 * Called once the board is initialized, in the thread that initialized it.
	 */
	protected void onInitialized() {
	}

	/**
	 * Runs the task every period (in ticks) on the server thread or asynchronously, until the board shuts down.
	 */
	protected void startSaveTask(long periodTicks, boolean async, ThrowableRunnable task) {
		Runnable runnable = () -> {
			if (initialized) {
				runLogged("save", task);
			}
		};
		// At least 1 tick; the first run comes one period after the start, not right away.
		long period = Math.max(1L, periodTicks);
		saveTask = async ? Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, runnable, period, period) : Bukkit.getScheduler().runTaskTimer(plugin, runnable, period, period);
	}

	/**
	 * Runs the task in the calling thread for SYNC; for ASYNC, in the calling thread if it isn't the server thread,
	 * otherwise in a new asynchronous task (in the calling thread too once the plug-in is disabled). Errors are logged.
	 */
	protected void operate(BukkitThread thread, String what, ThrowableRunnable task) {
		// Bukkit refuses to schedule tasks for a disabled plug-in, so during shutdown the task
		// runs here instead.
		if (BukkitThread.ASYNC.equals(thread) && Bukkit.isPrimaryThread() && plugin.isEnabled()) {
			Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> runLogged(what, task));
		} else {
			runLogged(what, task);
		}
	}

	protected void runLogged(String what, ThrowableRunnable task) {
		try {
			task.run();
		} catch (Throwable error) {
			// Logged and not rethrown, so the caller and the timer never see the error.
			getLogger().error("Board " + id + " : couldn't " + what, error);
		}
	}

	/**
	 * Writes the value as JSON to a temporary file beside the file, then moves it over the file.
	 */
	public static void writeJsonFile(File file, Gson gson, Object value, Class<?> type) throws IOException {
		File folder = file.getAbsoluteFile().getParentFile();
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("couldn't create folder " + folder);
		}
		// The temporary file sits in the same folder, so the move stays on one file system and can
		// be atomic.
		File temporary = new File(folder, file.getName() + ".tmp");
		try (Writer writer = Files.newBufferedWriter(temporary.toPath(), StandardCharsets.UTF_8)) {
			gson.toJson(value, type, writer);
		}
		try {
			Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (AtomicMoveNotSupportedException exception) {
			// Where atomic moves aren't supported, the file is replaced with a plain move.
			Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

}
