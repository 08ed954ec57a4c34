// Stand-in for the SuperiorSkyblock2 plug-in: the plug-in; islands (created, disbanded, upgraded, counting the blocks placed in them), players, missions and upgrades
package com.bgsoftware.superiorskyblock;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.bgsoftware.superiorskyblock.api.events.IslandCreateEvent;
import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.events.IslandUpgradeEvent;
import com.bgsoftware.superiorskyblock.api.events.MissionCompleteEvent;
import com.bgsoftware.superiorskyblock.api.handlers.MissionsManager;
import com.bgsoftware.superiorskyblock.api.handlers.UpgradesManager;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.key.Key;
import com.bgsoftware.superiorskyblock.api.missions.Mission;
import com.bgsoftware.superiorskyblock.api.upgrades.Upgrade;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SuperiorSkyblockPlugin extends JavaPlugin implements Listener {

	private static SuperiorSkyblockPlugin instance = null;
	private final Map<UUID, SuperiorPlayer> players = new ConcurrentHashMap<>();
	private final List<Island> islands = new CopyOnWriteArrayList<>();
	private final MissionsManager missions = new MissionsManager();
	private final UpgradesManager upgrades = new UpgradesManager();

	public SuperiorSkyblockPlugin() {
		instance = this;
	}

	public static SuperiorSkyblockPlugin inst() {
		return instance;
	}

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	public SuperiorPlayer getPlayer(Player player) {
		return players.computeIfAbsent(player.getUniqueId(), SuperiorPlayer::new);
	}

	public MissionsManager getMissions() { return missions; }
	public UpgradesManager getUpgrades() { return upgrades; }

	/** the island whose area (radius around its center) holds the location, or null */
	public Island getIslandAt(Location location) {
		return islands.stream().filter(island -> island.isInside(location)).findFirst().orElse(null);
	}

	// ----- acts (each fires its event first; a cancelled event changes nothing)

	/** a new island owned by the player (who has none) around that center; null when refused */
	public Island createIsland(Player owner, Location center, int radius) {
		SuperiorPlayer player = getPlayer(owner);
		if (player.getIsland() != null) return null;
		Island island = new Island(player, center, radius);
		IslandCreateEvent event = new IslandCreateEvent(player, island);
		getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return null;
		islands.add(island);
		player.setIsland(island);
		return island;
	}

	public void addMember(Island island, Player member) {
		SuperiorPlayer player = getPlayer(member);
		if (player.getIsland() != null) return;
		island.addMember(player);
		player.setIsland(island);
	}

	/** the owner disbands the island; its members are left without one */
	public boolean disbandIsland(Island island) {
		IslandDisbandEvent event = new IslandDisbandEvent(island.getOwner(), island);
		getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		island.getIslandMembers(true).forEach(member -> member.setIsland(null));
		islands.remove(island);
		return true;
	}

	/** the player raises the upgrade of their island by one level */
	public boolean upgradeIsland(Player by, Upgrade upgrade) {
		SuperiorPlayer player = getPlayer(by);
		Island island = player.getIsland();
		if (island == null) return false;
		IslandUpgradeEvent event = new IslandUpgradeEvent(player, island, upgrade.getName());
		getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		island.setUpgradeLevel(upgrade, island.getUpgradeLevel(upgrade) + 1);
		return true;
	}

	public boolean completeMission(Player by, Mission mission) {
		SuperiorPlayer player = getPlayer(by);
		MissionCompleteEvent event = new MissionCompleteEvent(player, mission);
		getServer().getPluginManager().callEvent(event);
		return !event.isCancelled();
	}

	// ----- block counts

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent event) {
		count(event.getBlock(), 1);
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBreak(BlockBreakEvent event) {
		count(event.getBlock(), -1);
	}

	private void count(Block block, int amount) {
		Island island = getIslandAt(block.getLocation());
		if (island != null) island.handleBlock(Key.of(block.getType(), (short) 0), amount);
	}
}
