package com.calnorex.gcore.lib.collection;

import java.util.Comparator;

/**
 * A hash map whose views (entries, keys, values) come in a given order: by key or by value, natural or reverse.
 */
public class SortedHashMap<K, V> extends AbstractSortedHashMap<K, V> {

	protected SortedHashMap(Comparator<Entry<K, V>> comparator) {
		super(comparator);
	}

	// ----- constructors
	public static <K extends Comparable<? super K>, V> SortedHashMap<K, V> keySorted() {
		// These comparators need non-null keys, or values for valueSortedReverse; a null one
		// throws when a view is sorted.
		return new SortedHashMap<>(Entry.<K, V>comparingByKey());
	}

	public static <K extends Comparable<? super K>, V> SortedHashMap<K, V> keySortedReverse() {
		return new SortedHashMap<>(Entry.<K, V>comparingByKey().reversed());
	}

	public static <K, V extends Comparable<? super V>> SortedHashMap<K, V> valueSortedReverse() {
		// Highest value first.
		return new SortedHashMap<>(Entry.<K, V>comparingByValue().reversed());
	}

}
