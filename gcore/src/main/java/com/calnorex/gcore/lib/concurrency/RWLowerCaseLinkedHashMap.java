package com.calnorex.gcore.lib.concurrency;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map with string keys stored lower-case, kept in insertion order, guarded by a read-write lock.
 */
public class RWLowerCaseLinkedHashMap<V> extends RWLowerCaseHashMap<V> {

	public RWLowerCaseLinkedHashMap(int initialCapacity, float loadFactor) {
		super(new LinkedHashMap<>(initialCapacity, loadFactor));
	}

	/**
	 * Copies into a LinkedHashMap under the read lock, so the copy keeps insertion order.
	 */
	@Override
	public Map<String, V> copy() {
		return lock.read(() -> new LinkedHashMap<>(map));
	}

}
