// Stand-in for the HolographicDisplays plug-in: creates holograms and lists those of a plug-in
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.HolographicDisplays;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public final class HologramsAPI {

	/**
	 * Ignores plugin, which HolographicDisplays records as the hologram's owner.
	 */
	public static Hologram createHologram(Plugin plugin, Location location) {
		Hologram hologram = new Hologram(location);
		HolographicDisplays.inst().getHolograms().add(hologram);
		return hologram;
	}
}
