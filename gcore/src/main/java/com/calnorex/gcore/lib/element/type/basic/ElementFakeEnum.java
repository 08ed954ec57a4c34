package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * One value among objects loaded by the plug-in that stand like enum constants (points categories, element types...),
 * written by their id. Subclasses keep the values in a cache (cachedOrBuild) that is rebuilt once elements are reloaded.
 */
public abstract class ElementFakeEnum<T> extends ElementAbstractEnum<T> {

	/**
	 * Shared by every subclass. A reset replaces this key, so every cache misses on its next
	 * lookup and is rebuilt.
	 */
	private static volatile Object cacheKey = new Object();

	public ElementFakeEnum(Class<T> type, Element parent, String id, Need need, Text editorDescription) {
		super(type, false, parent, id, need, editorDescription);
	}

	/**
	 * Makes every cache of values be rebuilt when next used (called when elements are loaded again).
	 */
	public static void resetCaches() {
		cacheKey = new Object();
	}

	/** @return the values, from the cache or built now */
	protected abstract List<T> cacheOrBuild();

	/**
	 * @param cache the cache of this kind of element (shared by its instances)
	 * @param builder gives the values, in order
	 * @return the values cached since the last reload, else those the builder gives (then cached)
	 */
	protected List<T> cachedOrBuild(RWWeakHashMap<Object, List<T>> cache, Supplier<Stream<T>> builder) {
		// The key is read once, so the values built are stored under the key that was current when
		// the lookup started.
		Object key = cacheKey;
		List<T> values = cache.get(key);
		if (values == null) {
			values = builder.get().collect(Collectors.toList());
			// Clearing drops the lists kept under older keys, so each cache holds at most one
			// list.
			cache.clear();
			cache.put(key, values);
		}
		return values;
	}

	@Override
	public List<T> getValues() {
		return cacheOrBuild();
	}

}
