// Stand-in for the DungeonsXL plug-in: the plug-in; its dungeons and the groups playing them
package de.erethon.dungeonsxl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.erethon.dungeonsxl.api.Registry;
import de.erethon.dungeonsxl.api.dungeon.Dungeon;
import de.erethon.dungeonsxl.api.player.PlayerGroup;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DungeonsXL extends JavaPlugin {

	private static DungeonsXL instance = null;
	private final Registry<String, Dungeon> dungeons = new Registry<>();
	private final List<PlayerGroup> groups = new CopyOnWriteArrayList<>();

	public DungeonsXL() {
		instance = this;
	}

	public static DungeonsXL getInstance() {
		return instance;
	}

	public Registry<String, Dungeon> getDungeonRegistry() {
		return dungeons;
	}

	public Dungeon createDungeon(String name) {
		Dungeon dungeon = new Dungeon(name);
		dungeons.add(name, dungeon);
		return dungeon;
	}

	/** a group led by that player enters the dungeon (the player leaves any group first) */
	public PlayerGroup createGroup(Player leader, Dungeon dungeon) {
		PlayerGroup group = new PlayerGroup(dungeon);
		addToGroup(group, leader);
		groups.add(group);
		return group;
	}

	public void addToGroup(PlayerGroup group, Player player) {
		groups.forEach(other -> other.getMembers().remove(player));
		group.getMembers().add(player);
	}

	/** the group the player is in, or null */
	public PlayerGroup getPlayerGroup(Player player) {
		return groups.stream().filter(group -> group.getMembers().contains(player)).findFirst().orElse(null);
	}
}
