// Stand-in for the dynmap plug-in: the plug-in, holding the marker API (marker sets and markers shown on the web map)
package org.dynmap;

import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.markers.MarkerAPI;

public class DynmapAPI extends JavaPlugin {

	private final MarkerAPI markerAPI = new MarkerAPI();

	public MarkerAPI getMarkerAPI() {
		return markerAPI;
	}
}
