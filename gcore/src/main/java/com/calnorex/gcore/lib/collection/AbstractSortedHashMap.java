package com.calnorex.gcore.lib.collection;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

/**
 * A hash map whose views (entries, keys, values) come in a given order; base of the sorted maps.
 */
abstract class AbstractSortedHashMap<K, V> extends AbstractMap<K, V> {

	private final Map<K, V> map = new HashMap<>();
	/**
	 * Compares whole entries, so subclasses may order by key or by value.
	 */
	private final Comparator<Entry<K, V>> comparator;

	protected AbstractSortedHashMap(Comparator<Entry<K, V>> comparator) {
		this.comparator = comparator;
	}

	/**
	 * The key as stored (the lower-case map overrides this).
	 */
	protected Object key(Object key) {
		// Every lookup and write goes through this, so a map that changes keys stores and finds
		// them the same way.
		return key;
	}

	@SuppressWarnings("unchecked")
	private K typedKey(K key) {
		return (K) key(key);
	}

	// ----- map
	@Override
	public int size() {
		return map.size();
	}

	@Override
	public V get(Object key) {
		return map.get(key(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return map.containsKey(key(key));
	}

	@Override
	public V put(K key, V value) {
		return map.put(typedKey(key), value);
	}

	@Override
	public V remove(Object key) {
		return map.remove(key(key));
	}

	@Override
	public void clear() {
		map.clear();
	}

	/**
	 * The value of the key, created by the supplier and put if absent.
	 */
	public V computeIfAbsent(K key, Supplier<V> supplier) {
		return map.computeIfAbsent(typedKey(key), k -> supplier.get());
	}

	// ----- sorted views
	private List<Entry<K, V>> sortedEntries() {
		// Sorted anew on each call: every view is a copy in the order at that moment, at the cost
		// of one sort per call.
		List<Entry<K, V>> entries = new ArrayList<>(map.entrySet());
		entries.sort(comparator);
		return entries;
	}

	/**
	 * The entries in order; removing through the iterator removes from the map.
	 */
	@Override
	public Set<Entry<K, V>> entrySet() {
		// The set is fixed when created: entries put later are missing from it, and its size stays
		// that of the snapshot.
		List<Entry<K, V>> entries = sortedEntries();
		return new AbstractSet<Entry<K, V>>() {
			@Override
			public Iterator<Entry<K, V>> iterator() {
				Iterator<Entry<K, V>> it = entries.iterator();
				return new Iterator<Entry<K, V>>() {
					private Entry<K, V> current;

					@Override
					public boolean hasNext() {
						return it.hasNext();
					}

					@Override
					public Entry<K, V> next() {
						return current = it.next();
					}

					@Override
					public void remove() {
						if (current == null) throw new IllegalStateException();
						// current.getKey() is already the stored key, so it needs no key()
						// mapping.
						map.remove(current.getKey());
						current = null;
					}
				};
			}

			@Override
			public int size() {
				return entries.size();
			}
		};
	}

	/**
	 * A snapshot of the keys, in the map's order.
	 */
	@Override
	public NavigableSet<K> keySet() {
		List<Entry<K, V>> entries = sortedEntries();
		Map<K, Integer> positions = new HashMap<>();
		for (int i = 0; i < entries.size(); ++i) {
			positions.put(entries.get(i).getKey(), i);
		}
		// Orders keys by their index in the snapshot; a key not in it compares as -1, ahead of all
		// others.
		TreeSet<K> keys = new TreeSet<>(Comparator.comparingInt(k -> positions.getOrDefault(k, -1)));
		keys.addAll(positions.keySet());
		return keys;
	}

}
