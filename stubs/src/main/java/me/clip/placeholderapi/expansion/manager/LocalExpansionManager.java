// Stand-in for the PlaceholderAPI plug-in: the registered expansions by identifier
package me.clip.placeholderapi.expansion.manager;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

public class LocalExpansionManager {

	private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

	/** false when it can't register or its identifier is taken */
	public boolean register(PlaceholderExpansion expansion) {
		if (!expansion.canRegister()) return false;
		return expansions.putIfAbsent(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion) == null;
	}

	public boolean unregister(PlaceholderExpansion expansion) {
		return expansions.remove(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
	}

	public PlaceholderExpansion getExpansion(String identifier) {
		return expansions.get(identifier.toLowerCase(Locale.ROOT));
	}
}
