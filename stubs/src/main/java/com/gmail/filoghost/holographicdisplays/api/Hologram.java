// Stand-in for the HolographicDisplays plug-in: floating lines (texts, items) at a location, shown to some players
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike HolographicDisplays, shows nothing in-world; delete only sets a flag.
 */
public class Hologram {

	private final Location location;
	private final List<String> lines = new CopyOnWriteArrayList<>();
	private final VisibilityManager visibilityManager = new VisibilityManager();
	private volatile boolean deleted = false;

	public Hologram(Location location) {
		this.location = location.clone();
	}

	public Location getLocation() { return location.clone(); }
	public VisibilityManager getVisibilityManager() { return visibilityManager; }

	public void appendTextLine(String text) {
		lines.add(text);
	}

	/** an item line, shown as "[item] TYPE xAMOUNT" */
	public void appendItemLine(ItemStack item) {
		lines.add("[item] " + item.getType() + " x" + item.getAmount());
	}

	public List<String> getLines() { return new ArrayList<>(lines); }

	public boolean isDeleted() { return deleted; }

	public void delete() {
		deleted = true;
	}
}
