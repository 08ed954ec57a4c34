package com.calnorex.gcore.lib.collection;

import java.util.Comparator;

/**
 * A sorted hash map whose string keys are stored lower-case, so lookups ignore case.
 */
public class SortedLowerCaseHashMap<V> extends AbstractSortedHashMap<String, V> {

	protected SortedLowerCaseHashMap(Comparator<Entry<String, V>> comparator) {
		super(comparator);
	}

	public static <V> SortedLowerCaseHashMap<V> keySorted() {
		return new SortedLowerCaseHashMap<>(Entry.<String, V>comparingByKey());
	}

	@Override
	protected Object key(Object key) {
		// Stored keys are lower-case, so the views sort by lower-case key and return the keys
		// lower-cased.
		return key instanceof String ? ((String) key).toLowerCase() : key;
	}

}
