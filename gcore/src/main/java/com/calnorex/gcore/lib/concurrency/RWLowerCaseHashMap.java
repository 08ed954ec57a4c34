package com.calnorex.gcore.lib.concurrency;

import java.util.HashMap;
import java.util.Map;

/**
 * A map with string keys stored lower-case, guarded by a read-write lock.
 */
public class RWLowerCaseHashMap<V> extends RWHashMap<String, V> {

	public RWLowerCaseHashMap(int initialCapacity, float loadFactor) {
		super(new HashMap<>(initialCapacity, loadFactor));
	}

	/**
	 * Lets subclasses supply another map type, as the linked variant does.
	 */
	protected RWLowerCaseHashMap(Map<String, V> map) {
		super(map);
	}

	/**
	 * String keys are lower-cased in the default locale, so "Foo" becomes "foo"; other keys pass
	 * through unchanged.
	 */
	@Override
	protected Object key(Object key) {
		return key instanceof String ? ((String) key).toLowerCase() : key;
	}

}
