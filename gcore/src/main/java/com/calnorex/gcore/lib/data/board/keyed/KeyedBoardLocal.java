package com.calnorex.gcore.lib.data.board.keyed;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.data.board.DataBoard;
import com.calnorex.gcore.lib.data.DataBackEnd;

import java.util.Collection;

/**
 * A board of values by key that holds all of them: pulled all at once when initialized, through the connector of its
 * back end (JSON, MySQL or SQLite, each created by the board).
 */
public abstract class KeyedBoardLocal<K, V> extends DataBoard {

	private final RWHashMap<K, V> cache = new RWHashMap<>(16, 0.75f);
	private final Class<V> valueClass;
	private ConnectorKeyed<K, V> connector = null;

	/**
	 * @param savePeriodTicks the period of pushes, in ticks (no board of this kind pushes yet)
	 */
	public KeyedBoardLocal(GPlugin<?, ?> plugin, String id, Class<V> valueClass, int savePeriodTicks) {
		super(plugin, id);
		this.valueClass = valueClass;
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
	 * Creates the connector of the back end, prepares it and pulls every value, in the calling thread.
	 */
	@Override
	public void initialize() {
		runLogged("initialize", () -> {
			switch (getBackEnd()) {
			case MYSQL: connector = createConnectorMySQL(); break;
			case SQLITE: connector = createConnectorSQLite(); break;
			default: connector = createConnectorJson(); break;
			}
			connector.remoteInit();
			connector.remotePullAll();
			setInitialized();
		});
	}

	@Override
	public void shutdown() {
		super.shutdown();
		if (connector != null) {
			connector.shutdown();
			connector = null;
		}
	}

	// ----- cache

	public V getCachedValue(K key) {
		return cache.get(key);
	}

	public void putInCache(K key, V value) {
		cache.put(key, value);
	}

	public void clearCache() {
		cache.clear();
	}

	public void removeElementsFromCache(Collection<? extends K> keys) {
		keys.forEach(cache::remove);
	}

}
