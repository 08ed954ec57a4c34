// Stand-in for the SuperiorSkyblock2 plug-in: a player as the plug-in knows it, and their island
package com.bgsoftware.superiorskyblock.api.wrappers;

import java.util.UUID;

import com.bgsoftware.superiorskyblock.api.island.Island;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SuperiorPlayer {

	private final UUID uuid;
	private volatile Island island = null;

	public SuperiorPlayer(UUID uuid) {
		this.uuid = uuid;
	}

	/** the player when online, else null */
	public Player asPlayer() { return Bukkit.getPlayer(uuid); }
	public Island getIsland() { return island; }
	public void setIsland(Island island) { this.island = island; }
}
