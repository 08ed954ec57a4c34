// Stand-in for the dynmap plug-in: the built-in icons and the marker sets
package org.dynmap.markers;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MarkerAPI {

	private final Map<String, MarkerIcon> icons = new LinkedHashMap<>();
	private final Map<String, MarkerSet> sets = new LinkedHashMap<>();

	public MarkerAPI() {
		for (String id : new String[] { "default", "exclamation", "star", "sign", "house", "flag" }) icons.put(id, new MarkerIcon(id));
	}

	public synchronized MarkerIcon getMarkerIcon(String id) { return icons.get(id); }
	public synchronized Set<MarkerIcon> getMarkerIcons() { return new LinkedHashSet<>(icons.values()); }

	/** a new set (markers limited to those icons, null for any); null when that id is taken */
	public synchronized MarkerSet createMarkerSet(String id, String label, Set<MarkerIcon> iconLimit, boolean persistent) {
		// The persistent flag is ignored; dynmap keeps persistent sets across restarts.
		if (sets.containsKey(id)) return null;
		MarkerSet set = new MarkerSet(this, id, label, iconLimit);
		sets.put(id, set);
		return set;
	}

	public synchronized MarkerSet getMarkerSet(String id) { return sets.get(id); }

	synchronized void removeMarkerSet(MarkerSet set) {
		sets.remove(set.getMarkerSetID(), set);
	}
}
