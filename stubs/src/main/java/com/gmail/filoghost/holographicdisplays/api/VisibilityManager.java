// Stand-in for the HolographicDisplays plug-in: who sees a hologram
package com.gmail.filoghost.holographicdisplays.api;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * This stub only records the players passed to showTo; the set is never read, and visibleByDefault
 * changes nothing. In HolographicDisplays these calls decide who sees the hologram.
 */
public class VisibilityManager {

	private volatile boolean visibleByDefault = true;
	private final Set<UUID> shown = ConcurrentHashMap.newKeySet();

	public void setVisibleByDefault(boolean visible) { this.visibleByDefault = visible; }

	public void showTo(Player player) {
		shown.add(player.getUniqueId());
	}
}
