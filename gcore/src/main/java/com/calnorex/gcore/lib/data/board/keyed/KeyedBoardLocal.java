package com.calnorex.gcore.lib.data.board.keyed;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWHashSet;
import com.calnorex.gcore.lib.data.board.DataBoard;
import com.calnorex.gcore.lib.data.DataBackEnd;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A board of values by key that holds all of them: pulled all at once when initialized, through the connector of its
 * back end (JSON, MySQL or SQLite, each created by the board); the values put in the cache are pushed every period and
 * on shutdown.
 */
public abstract class KeyedBoardLocal<K, V> extends DataBoard {

	/**
	 * Holds every value of the back end once initialized.
	 */
	private final RWHashMap<K, V> cache = new RWHashMap<>(16, 0.75f);
	private final RWHashSet<K> toSave = new RWHashSet<>(16);
	private final Class<V> valueClass;
	private final int savePeriodTicks;
	private ConnectorKeyed<K, V> connector = null;

	/**
	 * @param savePeriodTicks the period, in ticks, at which the values put in the cache are pushed
	 */
	public KeyedBoardLocal(GPlugin<?, ?> plugin, String id, Class<V> valueClass, int savePeriodTicks) {
		super(plugin, id);
		this.valueClass = valueClass;
		this.savePeriodTicks = savePeriodTicks;
	}

	public Class<V> getValueClass() {
		return valueClass;
	}

	@Override
	protected boolean supports(DataBackEnd backEnd) {
		return true;
	}

	// ----- connectors

	protected abstract ConnectorKeyed<K, V> createConnectorJson();

	protected abstract ConnectorKeyed<K, V> createConnectorMySQL();

	protected abstract ConnectorKeyed<K, V> createConnectorSQLite();

	// ----- lifecycle

	/**
	 * Creates the connector of the back end, prepares it and pulls every value, in the calling thread, then pushes the
	 * values put in the cache every period.
	 */
	@Override
	public void initialize() {
		runLogged("initialize", () -> {
			switch (getBackEnd()) {
			case MYSQL: connector = createConnectorMySQL(); break;
			case SQLITE: connector = createConnectorSQLite(); break;
			// Any back end other than MySQL or SQLite gets the JSON connector.
			default: connector = createConnectorJson(); break;
			}
			connector.remoteInit();
			connector.remotePullAll();
			// The pull went through putInCache, which set every pulled key to save, so this keeps
			// the first period from writing back what was just read.
			toSave.clear();
			startSaveTask(savePeriodTicks, true, this::pushElements);
			setInitialized();
		});
	}

	/**
	 * Pushes what is left to save, then closes the connector.
	 */
	@Override
	public void shutdown() {
		super.shutdown();
		if (connector != null) {
			// Pushes before the connector is closed, as a connector that was shut down can't
			// write.
			runLogged("push values on shutdown", this::pushElements);
			connector.shutdown();
			// Set to null so that a save task still running returns at once instead of pushing
			// through a closed connector.
			connector = null;
		}
	}

	/**
	 * Pushes the values put in the cache since the last push; they are set to save again if it fails.
	 */
	private synchronized void pushElements() throws Throwable {
		// A snapshot: keys added while this push runs stay in toSave for the next one.
		Set<K> keys = toSave.streamResult(stream -> stream.collect(Collectors.toSet()));
		// Nothing to write, or the board was never initialized or is shut down.
		if (keys.isEmpty() || connector == null) return;
		// Removed before the write, so a key put again during the write is set to save again
		// rather than lost.
		keys.forEach(toSave::remove);
		try {
			connector.remotePushElements(keys);
		} catch (Throwable error) {
			// Every key of the failed batch is retried with the next period, even those that were
			// already written.
			toSave.addAll(keys);
			throw error;
		}
	}

	// ----- cache

	public V getCachedValue(K key) {
		return cache.get(key);
	}

	/**
	 * Puts the value in the cache, set to save with the next push.
	 */
	public void putInCache(K key, V value) {
		cache.put(key, value);
		toSave.add(key);
	}

	/**
	 * The keys set to save are kept; a push skips those with no cached value.
	 */
	public void clearCache() {
		cache.clear();
	}

	public void removeElementsFromCache(Collection<? extends K> keys) {
		// The keys stay set to save; the JSON connector writes nothing for a value no longer
		// cached.
		keys.forEach(cache::remove);
	}

}
