package com.calnorex.gcore.lib.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import com.calnorex.gcore.lib.function.TriConsumer;

public final class CollectionUtils {

	private CollectionUtils() {
	}

	// ----- lists
	/**
	 * A new modifiable list of the elements.
	 */
	@SafeVarargs
	public static <T> List<T> asList(T... elements) {
		// A null array gives an empty list.
		List<T> list = new ArrayList<>(elements == null ? 0 : elements.length);
		if (elements != null) {
			Collections.addAll(list, elements);
		}
		return list;
	}

	/**
	 * A new modifiable list of the iterated elements.
	 */
	public static <T> List<T> asList(Iterable<? extends T> elements) {
		List<T> list = new ArrayList<>();
		if (elements != null) {
			elements.forEach(list::add);
		}
		return list;
	}

	/**
	 * A new unmodifiable list of the elements; null elements are left out.
	 */
	@SafeVarargs
	public static <T> List<T> asUnmodifiableList(T... elements) {
		List<T> list = new ArrayList<>(elements.length);
		for (T element : elements) {
			if (element != null) {
				list.add(element);
			}
		}
		return Collections.unmodifiableList(list);
	}

	/**
	 * A new list of the strings in lower case.
	 */
	public static List<String> asLowercaseList(Collection<String> elements) {
		List<String> list = new ArrayList<>(elements.size());
		for (String element : elements) {
			// Null strings stay null and keep their position.
			list.add(element == null ? null : element.toLowerCase());
		}
		return list;
	}

	/**
	 * A new list of the elements of the given type found in the objects; each object is an element, or a collection or
	 * array of elements.
	 */
	public static <T> List<T> asListMultiple(Class<T> type, Object... objects) {
		List<T> list = new ArrayList<>();
		addMultiple(list, type, objects);
		return list;
	}

	// ----- sets
	/**
	 * A new modifiable set of the elements.
	 */
	@SafeVarargs
	public static <T> Set<T> asSet(T... elements) {
		// Duplicates are dropped; the first occurrence keeps its place.
		Set<T> set = new LinkedHashSet<>();
		Collections.addAll(set, elements);
		return set;
	}

	public static LowerCaseHashSet asLowercaseSet(String... elements) {
		LowerCaseHashSet set = new LowerCaseHashSet();
		// Collections.addAll goes through the set's add, so each element is stored lower-case.
		Collections.addAll(set, elements);
		return set;
	}

	/**
	 * A new set of the elements of the given type found in the objects; each object is an element, or a collection or
	 * array of elements.
	 */
	public static <T> Set<T> asSetMultiple(Class<T> type, Object... objects) {
		Set<T> set = new LinkedHashSet<>();
		addMultiple(set, type, objects);
		return set;
	}

	private static <T> void addMultiple(Collection<T> to, Class<T> type, Object[] objects) {
		// Only one level is unpacked: a collection inside a collection is tested as an element
		// itself. Nulls are never added, since isInstance(null) is false. A primitive array isn't
		// an Object[], so it is kept only if it is itself of the type.
		for (Object object : objects) {
			if (object instanceof Iterable) {
				for (Object element : (Iterable<?>) object) {
					if (type.isInstance(element)) to.add(type.cast(element));
				}
			} else if (object instanceof Object[]) {
				for (Object element : (Object[]) object) {
					if (type.isInstance(element)) to.add(type.cast(element));
				}
			} else if (type.isInstance(object)) {
				to.add(type.cast(object));
			}
		}
	}

	// ----- maps
	/**
	 * A new map of alternated keys and values: key1, value1, key2, value2...
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> asMap(Object... keysAndValues) {
		if (keysAndValues.length % 2 != 0) {
			throw new IllegalArgumentException("odd number of keys and values");
		}
		// A repeated key takes the later value but keeps the place of its first occurrence. The
		// casts aren't checked here; a wrong type shows only where a value is used.
		Map<K, V> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * A new map filled by the filler.
	 */
	public static <K, V> Map<K, V> asMap(Consumer<Map<K, V>> filler) {
		Map<K, V> map = new LinkedHashMap<>();
		filler.accept(map);
		return map;
	}

	/**
	 * A new map with the same values, keyed by the remapped keys.
	 */
	public static <K, K2, V> Map<K2, V> remapKeys(Map<K, V> map, Function<? super K, ? extends K2> remapper) {
		// Keys that remap to the same key keep the value met last in the map's iteration; the
		// result has no set order.
		Map<K2, V> result = new HashMap<>(map.size());
		map.forEach((key, value) -> result.put(remapper.apply(key), value));
		return result;
	}

	// ----- queries
	public static boolean containsIgnoreCase(Collection<String> collection, String element) {
		for (String str : collection) {
			// A null element matches only a null string.
			if (str == null ? element == null : str.equalsIgnoreCase(element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if both collections hold the same elements, in the same order if order matters.
	 */
	public static boolean contentEquals(Collection<?> a, Collection<?> b, boolean orderMatters) {
		if (a == b) return true;
		if (a == null || b == null || a.size() != b.size()) return false;
		if (orderMatters) {
			return new ArrayList<>(a).equals(new ArrayList<>(b));
		}
		// Without order, elements are matched by count: each match removes one occurrence, so [a,
		// a, b] against [a, b, b] is false. Quadratic in the size.
		List<?> remaining = new ArrayList<>(b);
		for (Object element : a) {
			if (!remaining.remove(element)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A random element, or null if the collection is empty.
	 */
	public static <T> T random(Collection<? extends T> collection) {
		if (collection == null || collection.isEmpty()) {
			return null;
		}
		int index = ThreadLocalRandom.current().nextInt(collection.size());
		// Lists are indexed directly; other collections are walked index steps.
		if (collection instanceof List) {
			return ((List<? extends T>) collection).get(index);
		}
		Iterator<? extends T> it = collection.iterator();
		for (int i = 0; i < index; ++i) {
			it.next();
		}
		return it.next();
	}

	/**
	 * The collection cut in consecutive lists of at most size elements.
	 */
	public static <T> List<List<T>> splitCollection(Collection<? extends T> collection, int size) {
		List<List<T>> result = new ArrayList<>();
		List<T> current = null;
		for (T element : collection) {
			// Example: 5 elements with size 2 give lists of 2, 2 and 1; an empty collection gives
			// an empty list. Size 0 puts each element in its own list, and a negative size throws
			// from the ArrayList constructor.
			if (current == null || current.size() >= size) {
				result.add(current = new ArrayList<>(size));
			}
			current.add(element);
		}
		return result;
	}

	// ----- iteration
	/**
	 * Iterates with an iterator, so that the consumer can remove the current element; the control can also stop the
	 * iteration.
	 */
	public static <T> void iterate(Iterable<T> iterable, TriConsumer<Iterator<T>, T, IterationControl> consumer) {
		Iterator<T> iterator = iterable.iterator();
		// The same iterator goes to the consumer and to the control, so either may remove the
		// current element.
		IterationControl.iterate(iterator, (element, control) -> consumer.accept(iterator, element, control));
	}

	/**
	 * Iterates with an iterator, so that the consumer can remove the current element.
	 */
	public static <T> void iterate(Iterable<T> iterable, BiConsumer<T, Iterator<T>> consumer) {
		Iterator<T> iterator = iterable.iterator();
		while (iterator.hasNext()) {
			// Removal through the iterator may happen at most once per element, as for any
			// Iterator.
			consumer.accept(iterator.next(), iterator);
		}
	}

	/**
	 * Iterates the values of the map that aren't null (nothing if the map is null); the consumer can remove the current
	 * value through the iterator, and stop the iteration through the control.
	 */
	public static <V> void iterateNonNullValues(Map<?, V> map, TriConsumer<Iterator<V>, V, IterationControl> consumer) {
		if (map == null) return;
		Iterator<V> iterator = map.values().iterator();
		IterationControl.iterate(iterator, (value, control) -> {
			// Null values are still stepped over by the iterator but never given to the consumer;
			// a stop takes effect before the next value.
			if (value != null) {
				consumer.accept(iterator, value, control);
			}
		});
	}

}
