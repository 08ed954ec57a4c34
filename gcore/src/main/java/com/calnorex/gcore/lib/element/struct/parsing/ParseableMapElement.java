package com.calnorex.gcore.lib.element.struct.parsing;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.map.AbstractMapElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map element (an AbstractMapElement) whose entries parse to values: parses into a map of the keys to the parsed values,
 * kept in the cache the implementer gives (none when it returns null, e.g. when values hold placeholders).
 */
public interface ParseableMapElement<K, V, E extends Element> extends ParseableElement<Map<K, V>> {

	/** @return the cache of the parsed map, or null to parse each time */
	ParsedCache<Map<K, V>> getCache();

	/** Forgets the parsed map (called before each read, see ElementAbstractEnumMap.clearBeforeRead). */
	void resetCache();

	@Override
	@SuppressWarnings("unchecked")
	default Map<K, V> parseNoCatch(Replacer replacer) throws ParsingError {
		// A null cache means every call parses again, e.g. when values depend on the replacer's
		// placeholders.
		ParsedCache<Map<K, V>> cache = getCache();
		if (cache != null && cache.isCached()) {
			return cache.get();
		}
		// A LinkedHashMap keeps the entries in the map element's order.
		Map<K, V> result = new LinkedHashMap<>();
		// This cast requires every implementer to also be an AbstractMapElement; any other class
		// fails here with a ClassCastException.
		for (Map.Entry<K, E> entry : ((AbstractMapElement<K, E>) this).entries()) {
			// Entries that aren't parseable are left out of the map without an error.
			if (entry.getValue() instanceof ParseableElement) {
				// parseNoCatch is used, so the first invalid entry makes the whole map fail;
				// nothing is cached then.
				V value = ((ParseableElement<V>) entry.getValue()).parseNoCatch(replacer);
				// An entry that is absent and has no default is left out rather than mapped to
				// null.
				if (value != null) {
					result.put(entry.getKey(), value);
				}
			}
		}
		// The map stored in the cache is the same instance that is returned, now and on later
		// cached calls.
		if (cache != null) {
			cache.set(result);
		}
		return result;
	}

}
