// Stand-in for the DungeonsXL plug-in: values registered under keys
package de.erethon.dungeonsxl.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class Registry<K, V> {

	private final Map<K, V> entries = new ConcurrentHashMap<>();

	public void add(K key, V value) {
		entries.put(key, value);
	}

	public Collection<V> getAll() {
		return new ArrayList<>(entries.values());
	}

	/** the first value that matches, or null */
	public V getFirstIf(Predicate<V> predicate) {
		return entries.values().stream().filter(predicate).findFirst().orElse(null);
	}
}
