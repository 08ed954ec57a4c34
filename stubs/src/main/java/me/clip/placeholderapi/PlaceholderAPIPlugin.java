// Stand-in for the PlaceholderAPI plug-in: the plug-in, holding the registered expansions
package me.clip.placeholderapi;

import me.clip.placeholderapi.expansion.manager.LocalExpansionManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {

	private static PlaceholderAPIPlugin instance = null;
	private final LocalExpansionManager expansionManager = new LocalExpansionManager();

	public PlaceholderAPIPlugin() {
		instance = this;
	}

	public static PlaceholderAPIPlugin getInstance() {
		return instance;
	}

	public LocalExpansionManager getLocalExpansionManager() {
		return expansionManager;
	}
}
