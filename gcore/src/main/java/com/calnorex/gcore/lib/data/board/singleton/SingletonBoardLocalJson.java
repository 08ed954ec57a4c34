package com.calnorex.gcore.lib.data.board.singleton;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.data.DataBackEnd;
import com.calnorex.gcore.lib.data.board.DataBoard;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

/**
 * A board whose data is one JSON file ({@link #getFile()}), read in a wrapper object when the board initializes
 * ({@link #unwrapJsonData}, then {@link #onPulledAll()}) and written from a new wrapper ({@link #wrapJsonData}) every
 * period when set to save, and on shutdown.
 */
public abstract class SingletonBoardLocalJson<W> extends DataBoard {

	/**
	 * Ticks between checks of toSave; the file is written only when set to save.
	 */
	private final int savePeriodTicks;
	private final Class<W> wrapperClass;
	private final boolean asyncPush;
	/**
	 * Volatile because the periodic push may run off the thread that calls setToSave.
	 */
	private volatile boolean toSave = false;

	/**
	 * @param savePeriodTicks the period, in ticks, at which the data is written if set to save
	 * @param asyncPush whether the periodic write runs off the server thread (wrapJsonData then runs there too)
	 */
	public SingletonBoardLocalJson(GPlugin<?, ?> plugin, String id, int savePeriodTicks, Class<W> wrapperClass, boolean asyncPush) {
		super(plugin, id);
		this.savePeriodTicks = savePeriodTicks;
		this.wrapperClass = wrapperClass;
		this.asyncPush = asyncPush;
	}

	public abstract File getFile();

	/**
	 * Fills the wrapper with the data to write.
	 */
	protected abstract void wrapJsonData(W wrapper);

	/**
	 * Takes the data of the wrapper read from the file.
	 */
	protected abstract void unwrapJsonData(W wrapper);

	/**
	 * Called once the file was read (or found missing).
	 */
	protected void onPulledAll() {
	}

	public void setToSave() {
		toSave = true;
	}

	@Override
	protected boolean supports(DataBackEnd backEnd) {
		return backEnd.equals(DataBackEnd.JSON);
	}

	// ----- lifecycle

	/**
	 * Reads the file in the calling thread, then starts the periodic write.
	 */
	@Override
	public void initialize() {
		runLogged("read " + getFile(), () -> {
			File file = getFile();
			// A missing file leaves the board with whatever its constructor set.
			if (file.exists()) {
				try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
					W wrapper = getPlugin().getGson().fromJson(reader, wrapperClass);
					// Gson returns null for an empty file; nothing is unwrapped then.
					if (wrapper != null) {
						unwrapJsonData(wrapper);
					}
				}
			}
		});
		runLogged("load", this::onPulledAll);
		startSaveTask(savePeriodTicks, asyncPush, this::push);
		setInitialized();
	}

	@Override
	public void shutdown() {
		super.shutdown();
		// Writes only if set to save since the last write.
		runLogged("write " + getFile(), this::push);
	}

	private void push() throws Throwable {
		if (!toSave) return;
		// Cleared before wrapping, so a setToSave during the write is kept for the next period.
		toSave = false;
		try {
			// The wrapper needs a no-argument constructor; it may be private.
			Constructor<W> constructor = wrapperClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			W wrapper = constructor.newInstance();
			wrapJsonData(wrapper);
			writeJsonFile(getFile(), getPlugin().getPrettyGson(), wrapper, wrapperClass);
		} catch (Throwable error) {
			// Restored so that a failed write is retried with the next period or on shutdown.
			toSave = true;
			throw error;
		}
	}

}
