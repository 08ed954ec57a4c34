// Stand-in for the dynmap plug-in: a named set of markers
package org.dynmap.markers;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MarkerSet {

	private final MarkerAPI api;
	private final String id;
	private final String label;
	private final Set<MarkerIcon> iconLimit;
	private final Map<String, Marker> markers = new LinkedHashMap<>();

	MarkerSet(MarkerAPI api, String id, String label, Set<MarkerIcon> iconLimit) {
		this.api = api;
		this.id = id;
		this.label = label;
		this.iconLimit = iconLimit == null ? null : new LinkedHashSet<>(iconLimit);
	}

	public String getMarkerSetID() { return id; }
	public String getMarkerSetLabel() { return label; }

	/** a new marker; null when its id is taken or the icon isn't allowed in this set */
	public synchronized Marker createMarker(String markerId, String label, boolean markup, String world, double x, double y, double z, MarkerIcon icon, boolean persistent) {
		// Ignores markup (in dynmap the label is then HTML) and persistent (in dynmap, saved
		// across restarts).
		if (markers.containsKey(markerId) || (iconLimit != null && icon != null && !iconLimit.contains(icon))) return null;
		Marker marker = new Marker(this, markerId, label, world, x, y, z, icon);
		markers.put(markerId, marker);
		return marker;
	}

	public synchronized Set<Marker> getMarkers() { return new LinkedHashSet<>(markers.values()); }

	synchronized void removeMarker(Marker marker) {
		markers.remove(marker.getMarkerID(), marker);
	}

	/** removes the set and its markers */
	public void deleteMarkerSet() {
		synchronized (this) {
			markers.clear();
		}
		api.removeMarkerSet(this);
	}
}
