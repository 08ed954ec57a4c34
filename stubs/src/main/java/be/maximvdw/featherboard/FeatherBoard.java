// Stand-in for the FeatherBoard plug-in: the plug-in; which players have their scoreboard toggled off
package be.maximvdw.featherboard;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FeatherBoard extends JavaPlugin {

	private static FeatherBoard instance = null;
	private final Set<UUID> toggledOff = ConcurrentHashMap.newKeySet();

	public FeatherBoard() {
		instance = this;
	}

	public static FeatherBoard inst() {
		return instance;
	}

	/** the board shows unless the player toggled it off */
	public boolean isToggled(Player player) {
		return !toggledOff.contains(player.getUniqueId());
	}

	public void toggle(Player player, boolean on) {
		if (on) toggledOff.remove(player.getUniqueId());
		else toggledOff.add(player.getUniqueId());
	}
}
