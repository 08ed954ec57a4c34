// Stand-in for the DungeonsXL plug-in: a set of players (kept by UUID)
package de.erethon.dungeonsxl.api.player;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerCollection {

	private final Set<UUID> players = ConcurrentHashMap.newKeySet();

	public void add(Player player) { players.add(player.getUniqueId()); }
	public void remove(Player player) { players.remove(player.getUniqueId()); }
	public boolean contains(Player player) { return players.contains(player.getUniqueId()); }

	public Collection<Player> getOnlinePlayers() {
		return players.stream().map(Bukkit::getPlayer).filter(Objects::nonNull).collect(Collectors.toList());
	}
}
