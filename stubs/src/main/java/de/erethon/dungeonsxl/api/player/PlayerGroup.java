// Stand-in for the DungeonsXL plug-in: a group of players in a dungeon; starting and finishing floors and the dungeon fire their events
package de.erethon.dungeonsxl.api.player;

import de.erethon.dungeonsxl.api.dungeon.Dungeon;
import de.erethon.dungeonsxl.api.dungeon.Game;
import de.erethon.dungeonsxl.api.event.group.GroupFinishDungeonEvent;
import de.erethon.dungeonsxl.api.event.group.GroupFinishFloorEvent;
import de.erethon.dungeonsxl.api.event.group.GroupStartFloorEvent;
import org.bukkit.Bukkit;

public class PlayerGroup {

	private final Dungeon dungeon;
	private final PlayerCollection members = new PlayerCollection();
	private final Game game = new Game();

	public PlayerGroup(Dungeon dungeon) {
		this.dungeon = dungeon;
	}

	public Dungeon getDungeon() { return dungeon; }
	public PlayerCollection getMembers() { return members; }
	public Game getGame() { return game; }

	/** the group starts its next floor (the first one when no floor was finished yet) */
	public void startFloor() {
		Bukkit.getPluginManager().callEvent(new GroupStartFloorEvent(this));
	}

	public void finishFloor() {
		Bukkit.getPluginManager().callEvent(new GroupFinishFloorEvent(this));
		game.finishFloor();
	}

	public void finishDungeon() {
		Bukkit.getPluginManager().callEvent(new GroupFinishDungeonEvent(this));
	}
}
