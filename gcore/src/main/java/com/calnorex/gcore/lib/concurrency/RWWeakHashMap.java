package com.calnorex.gcore.lib.concurrency;

import java.util.WeakHashMap;

/**
 * A map with weak keys, guarded by a read-write lock.
 */
public class RWWeakHashMap<K, V> extends RWHashMap<K, V> {

	/**
	 * An entry goes away once its key is no longer strongly reachable elsewhere.
	 */
	public RWWeakHashMap(int initialCapacity, float loadFactor) {
		super(new WeakHashMap<>(initialCapacity, loadFactor));
	}

}
