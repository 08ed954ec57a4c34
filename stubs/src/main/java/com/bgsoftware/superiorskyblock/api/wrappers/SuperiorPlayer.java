// Stand-in for the SuperiorSkyblock2 plug-in: a player as the plug-in knows it; their island and missions done
package com.bgsoftware.superiorskyblock.api.wrappers;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.missions.Mission;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SuperiorPlayer {

	private final UUID uuid;
	private volatile Island island = null;
	private final Set<String> completedMissions = ConcurrentHashMap.newKeySet();

	public SuperiorPlayer(UUID uuid) {
		this.uuid = uuid;
	}

	/** the player when online, else null */
	public Player asPlayer() { return Bukkit.getPlayer(uuid); }
	public Island getIsland() { return island; }
	public void setIsland(Island island) { this.island = island; }

	public void completeMission(Mission mission) { completedMissions.add(mission.getName()); }
}
