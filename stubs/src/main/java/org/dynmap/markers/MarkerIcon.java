// Stand-in for the dynmap plug-in: an icon markers can show
package org.dynmap.markers;

public class MarkerIcon {

	private final String id;

	public MarkerIcon(String id) {
		this.id = id;
	}

	public String getMarkerIconID() { return id; }
}
