// Stand-in for the HolographicDisplays plug-in: creates holograms and lists those of a plug-in
package com.gmail.filoghost.holographicdisplays.api;

import java.util.Collection;
import java.util.stream.Collectors;

import com.gmail.filoghost.holographicdisplays.HolographicDisplays;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public final class HologramsAPI {

	private HologramsAPI() {
	}

	public static Hologram createHologram(Plugin plugin, Location location) {
		Hologram hologram = new Hologram(plugin, location);
		HolographicDisplays.inst().getHolograms().add(hologram);
		return hologram;
	}

	public static Collection<Hologram> getHolograms(Plugin plugin) {
		return HolographicDisplays.inst().getHolograms().stream().filter(hologram -> hologram.getCreator() == plugin).collect(Collectors.toList());
	}
}
