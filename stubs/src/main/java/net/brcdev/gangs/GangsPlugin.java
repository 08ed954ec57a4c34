// Stand-in for the GangsPlus plug-in: the plug-in; its gangs
package net.brcdev.gangs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.brcdev.gangs.gang.Gang;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GangsPlugin extends JavaPlugin {

	private static GangsPlugin instance = null;
	private final List<Gang> gangs = new CopyOnWriteArrayList<>();

	public GangsPlugin() {
		instance = this;
	}

	public static GangsPlugin inst() {
		return instance;
	}

	/** a gang owned by that player (who leaves any gang first) */
	public Gang createGang(String name, Player owner) {
		gangs.forEach(gang -> gang.removeMember(owner));
		Gang gang = new Gang(name, owner);
		gangs.add(gang);
		return gang;
	}

	public Gang getPlayersGang(OfflinePlayer player) {
		return gangs.stream().filter(gang -> gang.isMember(player)).findFirst().orElse(null);
	}
}
