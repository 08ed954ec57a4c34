// Stand-in for the MMOCore plug-in: things registered by id (classes, attributes, professions, skills)
package net.Indyuce.mmocore.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class IdRegistry<T> {

	private final Function<T, String> id;
	private final Map<String, T> entries = new ConcurrentHashMap<>();

	public IdRegistry(Function<T, String> id) {
		this.id = id;
	}

	public T register(T entry) {
		entries.put(id.apply(entry).toUpperCase(Locale.ROOT), entry);
		return entry;
	}

	/** the entry of that id (any case), or null */
	public T get(String id) {
		return id == null ? null : entries.get(id.toUpperCase(Locale.ROOT));
	}

	public Collection<T> getAll() {
		return new ArrayList<>(entries.values());
	}
}
