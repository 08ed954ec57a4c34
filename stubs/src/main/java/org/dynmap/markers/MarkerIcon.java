// Stand-in for the dynmap plug-in: an icon markers can show
package org.dynmap.markers;

public class MarkerIcon {

	private final String id;
	private final String label;

	public MarkerIcon(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getMarkerIconID() { return id; }
}
