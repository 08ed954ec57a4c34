// Stand-in for the AdvancedMobArena plug-in: the plug-in, holding the arenas
package su.nightexpress.ama;

import org.bukkit.plugin.java.JavaPlugin;
import su.nightexpress.ama.arena.ArenaManager;

public class AMA extends JavaPlugin {

	private static AMA instance = null;
	private final ArenaManager arenaManager = new ArenaManager();

	public AMA() {
		instance = this;
	}

	public static AMA getInstance() {
		return instance;
	}

	public ArenaManager getArenaManager() {
		return arenaManager;
	}
}
