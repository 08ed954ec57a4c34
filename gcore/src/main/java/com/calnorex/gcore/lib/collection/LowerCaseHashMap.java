/*
 * Keeps a HashMap's values under lower-cased string keys: each overridden lookup, insert, removal
 * and compute method lowers its key before handing it to HashMap, so "Quest" and "quest" name one
 * entry, and keySet shows the stored lower-case form.
 */
package com.calnorex.gcore.lib.collection;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A hash map whose string keys are stored lower-case, so lookups ignore case.
 */
public class LowerCaseHashMap<V> extends HashMap<String, V> {

	private static final long serialVersionUID = 1L;

	public LowerCaseHashMap() {
		super();
	}

	public LowerCaseHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * For Object-typed keys, a string is lowered and anything else, null included, is passed on as
	 * is, which matches how put stores a null key.
	 */
	private static Object lower(Object key) {
		return key instanceof String ? ((String) key).toLowerCase() : key;
	}

	private static String lower(String key) {
		return key == null ? null : key.toLowerCase();
	}

	@Override
	public V get(Object key) {
		return super.get(lower(key));
	}

	@Override
	public V getOrDefault(Object key, V defaultValue) {
		return super.getOrDefault(lower(key), defaultValue);
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(lower(key));
	}

	@Override
	public V put(String key, V value) {
		return super.put(lower(key), value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends V> m) {
		// Routes each entry through this class's put so every key is lowered before it is stored;
		// two keys that differ only in case end up holding the later value.
		m.forEach(this::put);
	}

	@Override
	public V putIfAbsent(String key, V value) {
		return super.putIfAbsent(lower(key), value);
	}

	@Override
	public V remove(Object key) {
		return super.remove(lower(key));
	}

	@Override
	public V computeIfAbsent(String key, Function<? super String, ? extends V> mappingFunction) {
		// The mapping function receives the lowered key, not the one the caller passed.
		return super.computeIfAbsent(lower(key), mappingFunction);
	}

	@Override
	public V computeIfPresent(String key, BiFunction<? super String, ? super V, ? extends V> remappingFunction) {
		return super.computeIfPresent(lower(key), remappingFunction);
	}

	@Override
	public V compute(String key, BiFunction<? super String, ? super V, ? extends V> remappingFunction) {
		return super.compute(lower(key), remappingFunction);
	}

	@Override
	public V merge(String key, V value, BiFunction<? super V, ? super V, ? extends V> remappingFunction) {
		return super.merge(lower(key), value, remappingFunction);
	}

}
