package com.calnorex.gcore.lib.concurrency;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.calnorex.gcore.lib.collection.IterationControl;
import com.calnorex.gcore.lib.function.TriConsumer;

/**
 * A map guarded by a read-write lock. Key, value and entry views are snapshots taken under the read lock; removing
 * through them removes from the map.
 */
public class RWHashMap<K, V> implements Map<K, V> {

	protected final RWLock lock = new RWLock();
	protected final Map<K, V> map;

	public RWHashMap(int initialCapacity, float loadFactor) {
		this(new HashMap<>(initialCapacity, loadFactor));
	}

	protected RWHashMap(Map<K, V> map) {
		this.map = map;
	}

	/**
	 * The key as stored in the backing map (lower-case maps override this).
	 */
	protected Object key(Object key) {
		// Hook applied on every key lookup, insert and removal. Values are never mapped, and
		// neither is the argument of containsValue.
		return key;
	}

	@SuppressWarnings("unchecked")
	private K typedKey(K key) {
		return (K) key(key);
	}

	// ----- read
	@Override
	public int size() {
		return lock.read(map::size);
	}

	@Override
	public boolean isEmpty() {
		return lock.read(map::isEmpty);
	}

	@Override
	public boolean containsKey(Object key) {
		return lock.read(() -> map.containsKey(key(key)));
	}

	@Override
	public boolean containsValue(Object value) {
		return lock.read(() -> map.containsValue(value));
	}

	@Override
	public V get(Object key) {
		return lock.read(() -> map.get(key(key)));
	}

	@Override
	public V getOrDefault(Object key, V defaultValue) {
		return lock.read(() -> map.getOrDefault(key(key), defaultValue));
	}

	@Override
	public void forEach(BiConsumer<? super K, ? super V> action) {
		// Runs over a copy, so the action may change the map without holding the lock.
		copy().forEach(action);
	}

	/**
	 * A plain copy of the content.
	 */
	public Map<K, V> copy() {
		return lock.read(() -> new HashMap<>(map));
	}

	public Set<K> copyKeys() {
		// LinkedHashSet keeps the backing map's iteration order.
		return lock.read(() -> new LinkedHashSet<>(map.keySet()));
	}

	public List<V> copyValues() {
		return lock.read(() -> new ArrayList<>(map.values()));
	}

	/**
	 * Applies the function to a stream of the entries, under the read lock.
	 */
	public <R> R streamResult(Function<Stream<Entry<K, V>>, R> function) {
		// The function runs under the read lock and must consume the stream inside it, because a
		// stream it returns escapes the lock. The same holds for the key and value variants.
		return lock.read(() -> function.apply(map.entrySet().stream()));
	}

	public <R> R streamResultKeys(Function<Stream<K>, R> function) {
		return lock.read(() -> function.apply(map.keySet().stream()));
	}

	public <R> R streamResultValues(Function<Stream<V>, R> function) {
		return lock.read(() -> function.apply(map.values().stream()));
	}

	// ----- write
	@Override
	public V put(K key, V value) {
		return lock.write(() -> map.put(typedKey(key), value));
	}

	@Override
	public V putIfAbsent(K key, V value) {
		return lock.write(() -> map.putIfAbsent(typedKey(key), value));
	}

	@Override
	public V remove(Object key) {
		return lock.write(() -> map.remove(key(key)));
	}

	/**
	 * Removes the key only if it has that value.
	 */
	@Override
	public boolean remove(Object key, Object value) {
		return lock.write(() -> {
			Object k = key(key);
			// containsKey is checked first so that a key mapped to null matches a null value,
			// while an absent key doesn't.
			if (map.containsKey(k) && Objects.equals(map.get(k), value)) {
				map.remove(k);
				return true;
			}
			return false;
		});
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> other) {
		lock.write(() -> other.forEach((k, v) -> map.put(typedKey(k), v)));
	}

	@Override
	public void clear() {
		lock.write(map::clear);
	}

	@Override
	public V computeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
		return lock.write(() -> map.computeIfAbsent(typedKey(key), mappingFunction));
	}

	@Override
	public V computeIfPresent(K key, BiFunction<? super K, ? super V, ? extends V> remappingFunction) {
		return lock.write(() -> map.computeIfPresent(typedKey(key), remappingFunction));
	}

	@Override
	public V compute(K key, BiFunction<? super K, ? super V, ? extends V> remappingFunction) {
		return lock.write(() -> map.compute(typedKey(key), remappingFunction));
	}

	@Override
	public V merge(K key, V value, BiFunction<? super V, ? super V, ? extends V> remappingFunction) {
		return lock.write(() -> map.merge(typedKey(key), value, remappingFunction));
	}

	/**
	 * Iterates the entries under the write lock; the consumer gets the key, the value and the iterator, through which
	 * it may remove the current entry.
	 */
	public void iterateAndModify(TriConsumer<K, V, Iterator<Entry<K, V>>> consumer) {
		// The consumer runs with the write lock held for the whole pass, so long work blocks every
		// reader and writer. Removal must go through the given iterator.
		lock.write(() -> {
			Iterator<Entry<K, V>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<K, V> entry = iterator.next();
				consumer.accept(entry.getKey(), entry.getValue(), iterator);
			}
		});
	}

	/**
	 * Iterates a snapshot of the entries, without holding the lock; the control removes the current entry from the map
	 * or stops the iteration.
	 */
	public void iterate(TriConsumer<K, V, IterationControl> consumer) {
		// Walks the entrySet snapshot. A removal through the control removes the key from the live
		// map, even if its value has changed since the snapshot.
		IterationControl.iterate(entrySet().iterator(), (entry, control) -> consumer.accept(entry.getKey(), entry.getValue(), control));
	}

	/**
	 * Puts the value unless the key already has an equal value; returns true if the map changed.
	 */
	public boolean replaceIfNot(K key, V value) {
		return lock.write(() -> {
			K k = typedKey(key);
			// Returns false only for a present key with an equal value. Example: an absent key
			// with a null value is still put, and the call returns true.
			if (map.containsKey(k) && Objects.equals(map.get(k), value)) {
				return false;
			}
			map.put(k, value);
			return true;
		});
	}

	/**
	 * The entries as text: key, key-value separator, value, entry separator... (e.g. "a=1,b=2").
	 */
	public String toTextString(String entrySeparator, String keyValueSeparator) {
		// Example: entries a→1 and b→2 with "," and "=" give "a=1,b=2", in the backing map's
		// order.
		return lock.read(() -> map.entrySet().stream().map(entry -> entry.getKey() + keyValueSeparator + entry.getValue()).collect(Collectors.joining(entrySeparator)));
	}

	// ----- views (snapshots; removal goes to the map)
	@Override
	public Set<K> keySet() {
		// The key list is fixed here, so size and iteration reflect this moment, while contains
		// asks the live map.
		List<K> keys = lock.read(() -> new ArrayList<>(map.keySet()));
		return new AbstractSet<K>() {
			@Override
			public Iterator<K> iterator() {
				return new SnapshotIterator<>(keys, RWHashMap.this::remove);
			}

			@Override
			public int size() {
				return keys.size();
			}

			@Override
			public boolean contains(Object o) {
				return RWHashMap.this.containsKey(o);
			}
		};
	}

	@Override
	public Collection<V> values() {
		List<Entry<K, V>> entries = snapshotEntries();
		return new AbstractCollection<V>() {
			@Override
			public Iterator<V> iterator() {
				// Removing a value removes its key from the map.
				Iterator<Entry<K, V>> it = new SnapshotIterator<>(entries, entry -> RWHashMap.this.remove(entry.getKey()));
				return new Iterator<V>() {
					@Override
					public boolean hasNext() {
						return it.hasNext();
					}

					@Override
					public V next() {
						return it.next().getValue();
					}

					@Override
					public void remove() {
						it.remove();
					}
				};
			}

			@Override
			public int size() {
				return entries.size();
			}
		};
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		List<Entry<K, V>> entries = snapshotEntries();
		return new AbstractSet<Entry<K, V>>() {
			@Override
			public Iterator<Entry<K, V>> iterator() {
				return new SnapshotIterator<>(entries, entry -> RWHashMap.this.remove(entry.getKey()));
			}

			@Override
			public int size() {
				return entries.size();
			}
		};
	}

	private List<Entry<K, V>> snapshotEntries() {
		return lock.read(() -> {
			// Each entry is copied into a SimpleEntry, so it stays readable after the read lock is
			// released.
			List<Entry<K, V>> entries = new ArrayList<>(map.size());
			for (Entry<K, V> entry : map.entrySet()) {
				// setValue writes through to the map
				entries.add(new AbstractMap.SimpleEntry<K, V>(entry.getKey(), entry.getValue()) {
					private static final long serialVersionUID = 1L;

					@Override
					public V setValue(V value) {
						// put takes the write lock itself; the snapshot copy is then updated so
						// that getValue agrees.
						put(getKey(), value);
						return super.setValue(value);
					}
				});
			}
			return entries;
		});
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		// Compares a snapshot; the other map is read outside the lock.
		return obj == this || (obj instanceof Map && copy().equals(obj));
	}

	@Override
	public int hashCode() {
		return lock.read(map::hashCode);
	}

	@Override
	public String toString() {
		return lock.read(map::toString);
	}

}
