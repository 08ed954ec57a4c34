// Stand-in for the HolographicDisplays plug-in: the plug-in, holding the holograms
package com.gmail.filoghost.holographicdisplays;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import org.bukkit.plugin.java.JavaPlugin;

public class HolographicDisplays extends JavaPlugin {

	private static HolographicDisplays instance = null;
	private final List<Hologram> holograms = new CopyOnWriteArrayList<>();

	public HolographicDisplays() {
		instance = this;
	}

	public static HolographicDisplays inst() {
		return instance;
	}

	/** the holograms not deleted */
	public List<Hologram> getHolograms() {
		holograms.removeIf(Hologram::isDeleted);
		return holograms;
	}

	@Override
	public void onDisable() {
		holograms.forEach(Hologram::delete);
	}
}
