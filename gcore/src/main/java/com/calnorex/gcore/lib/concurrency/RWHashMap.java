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
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.calnorex.gcore.lib.collection.IterationControl;
import com.calnorex.gcore.lib.function.TriConsumer;

/**
 * A map guarded by a read-write lock. Key, value and entry views are snapshots taken under the read lock; removing
 * through them removes from the map.
 */
public class RWHashMap<K, V> implements Map<K, V> {

	protected final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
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
		return key;
	}

	@SuppressWarnings("unchecked")
	private K typedKey(K key) {
		return (K) key(key);
	}

	// ----- locking
	protected <R> R read(Supplier<R> action) {
		lock.readLock().lock();
		try {
			return action.get();
		} finally {
			lock.readLock().unlock();
		}
	}

	protected <R> R write(Supplier<R> action) {
		lock.writeLock().lock();
		try {
			return action.get();
		} finally {
			lock.writeLock().unlock();
		}
	}

	// ----- read
	@Override
	public int size() {
		return read(map::size);
	}

	@Override
	public boolean isEmpty() {
		return read(map::isEmpty);
	}

	@Override
	public boolean containsKey(Object key) {
		return read(() -> map.containsKey(key(key)));
	}

	@Override
	public boolean containsValue(Object value) {
		return read(() -> map.containsValue(value));
	}

	@Override
	public V get(Object key) {
		return read(() -> map.get(key(key)));
	}

	@Override
	public V getOrDefault(Object key, V defaultValue) {
		return read(() -> map.getOrDefault(key(key), defaultValue));
	}

	@Override
	public void forEach(BiConsumer<? super K, ? super V> action) {
		copy().forEach(action);
	}

	/**
	 * A plain copy of the content.
	 */
	public Map<K, V> copy() {
		return read(() -> new HashMap<>(map));
	}

	public Set<K> copyKeys() {
		return read(() -> new LinkedHashSet<>(map.keySet()));
	}

	public List<V> copyValues() {
		return read(() -> new ArrayList<>(map.values()));
	}

	/**
	 * Applies the function to a stream of the entries, under the read lock.
	 */
	public <R> R streamResult(Function<Stream<Entry<K, V>>, R> function) {
		return read(() -> function.apply(map.entrySet().stream()));
	}

	public <R> R streamResultKeys(Function<Stream<K>, R> function) {
		return read(() -> function.apply(map.keySet().stream()));
	}

	public <R> R streamResultValues(Function<Stream<V>, R> function) {
		return read(() -> function.apply(map.values().stream()));
	}

	// ----- write
	@Override
	public V put(K key, V value) {
		return write(() -> map.put(typedKey(key), value));
	}

	@Override
	public V putIfAbsent(K key, V value) {
		return write(() -> map.putIfAbsent(typedKey(key), value));
	}

	@Override
	public V remove(Object key) {
		return write(() -> map.remove(key(key)));
	}

	/**
	 * Removes the key only if it has that value.
	 */
	@Override
	public boolean remove(Object key, Object value) {
		return write(() -> {
			Object k = key(key);
			if (map.containsKey(k) && Objects.equals(map.get(k), value)) {
				map.remove(k);
				return true;
			}
			return false;
		});
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> other) {
		write(() -> {
			other.forEach((k, v) -> map.put(typedKey(k), v));
			return null;
		});
	}

	@Override
	public void clear() {
		write(() -> {
			map.clear();
			return null;
		});
	}

	@Override
	public V computeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
		return write(() -> map.computeIfAbsent(typedKey(key), mappingFunction));
	}

	@Override
	public V computeIfPresent(K key, BiFunction<? super K, ? super V, ? extends V> remappingFunction) {
		return write(() -> map.computeIfPresent(typedKey(key), remappingFunction));
	}

	@Override
	public V compute(K key, BiFunction<? super K, ? super V, ? extends V> remappingFunction) {
		return write(() -> map.compute(typedKey(key), remappingFunction));
	}

	@Override
	public V merge(K key, V value, BiFunction<? super V, ? super V, ? extends V> remappingFunction) {
		return write(() -> map.merge(typedKey(key), value, remappingFunction));
	}

	/**
	 * Iterates the entries under the write lock; the consumer gets the key, the value and the iterator, through which
	 * it may remove the current entry.
	 */
	public void iterateAndModify(TriConsumer<K, V, Iterator<Entry<K, V>>> consumer) {
		write(() -> {
			Iterator<Entry<K, V>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<K, V> entry = iterator.next();
				consumer.accept(entry.getKey(), entry.getValue(), iterator);
			}
			return null;
		});
	}

	/**
	 * Iterates a snapshot of the entries, without holding the lock; the control removes the current entry from the map
	 * or stops the iteration.
	 */
	public void iterate(TriConsumer<K, V, IterationControl> consumer) {
		Iterator<Entry<K, V>> iterator = entrySet().iterator();
		IterationControl control = new IterationControl(iterator);
		while (!control.isStopped() && iterator.hasNext()) {
			Entry<K, V> entry = iterator.next();
			consumer.accept(entry.getKey(), entry.getValue(), control);
		}
	}

	/**
	 * Puts the value unless the key already has an equal value; returns true if the map changed.
	 */
	public boolean replaceIfNot(K key, V value) {
		return write(() -> {
			K k = typedKey(key);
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
		return read(() -> map.entrySet().stream().map(entry -> entry.getKey() + keyValueSeparator + entry.getValue()).collect(Collectors.joining(entrySeparator)));
	}

	// ----- views (snapshots; removal goes to the map)
	@Override
	public Set<K> keySet() {
		List<K> keys = read(() -> new ArrayList<>(map.keySet()));
		return new AbstractSet<K>() {
			@Override
			public Iterator<K> iterator() {
				return new SnapshotIterator<>(keys, k -> k);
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
				Iterator<Entry<K, V>> it = new SnapshotIterator<>(entries, Entry::getKey);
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
				return new SnapshotIterator<>(entries, Entry::getKey);
			}

			@Override
			public int size() {
				return entries.size();
			}
		};
	}

	private List<Entry<K, V>> snapshotEntries() {
		return read(() -> {
			List<Entry<K, V>> entries = new ArrayList<>(map.size());
			for (Entry<K, V> entry : map.entrySet()) {
				// setValue writes through to the map
				entries.add(new AbstractMap.SimpleEntry<K, V>(entry.getKey(), entry.getValue()) {
					private static final long serialVersionUID = 1L;

					@Override
					public V setValue(V value) {
						put(getKey(), value);
						return super.setValue(value);
					}
				});
			}
			return entries;
		});
	}

	/**
	 * Iterates a snapshot; remove() removes the current element's key from the map.
	 */
	private class SnapshotIterator<T> implements Iterator<T> {

		private final Iterator<T> it;
		private final Function<T, K> keyOf;
		private T current;

		SnapshotIterator(List<T> snapshot, Function<T, K> keyOf) {
			this.it = snapshot.iterator();
			this.keyOf = keyOf;
		}

		@Override
		public boolean hasNext() {
			return it.hasNext();
		}

		@Override
		public T next() {
			return current = it.next();
		}

		@Override
		public void remove() {
			if (current == null) throw new IllegalStateException();
			RWHashMap.this.remove(keyOf.apply(current));
			current = null;
		}

	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		return obj == this || (obj instanceof Map && copy().equals(obj));
	}

	@Override
	public int hashCode() {
		return read(map::hashCode);
	}

	@Override
	public String toString() {
		return read(map::toString);
	}

}
