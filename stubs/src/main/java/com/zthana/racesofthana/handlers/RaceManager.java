// Stand-in for the RacesOfThana plug-in: the races by name and each player's race (the first race added until one is chosen)
package com.zthana.racesofthana.handlers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.zthana.racesofthana.objects.Race;
import org.bukkit.entity.Player;

public class RaceManager {

	private final Map<String, Race> races = new LinkedHashMap<>();
	private final Map<UUID, Race> players = new ConcurrentHashMap<>();

	public synchronized void addRace(Race race) { races.put(race.getName(), race); }

	public synchronized Map<String, Race> getRaces() { return new LinkedHashMap<>(races); }

	public void setRace(Player player, Race race) { players.put(player.getUniqueId(), race); }

	/** the player's race: the one chosen, else the default (first) race, or null when there is none */
	public synchronized Race getRace(Player player) {
		Race race = players.get(player.getUniqueId());
		return race != null ? race : races.values().stream().findFirst().orElse(null);
	}
}
