// Stand-in for the AdvancedMobArena plug-in: a player in an arena game
package su.nightexpress.ama.arena;

import org.bukkit.entity.Player;

public class ArenaPlayer {

	private final Player player;

	public ArenaPlayer(Player player) {
		this.player = player;
	}

	public Player getPlayer() { return player; }
}
