package com.calnorex.gcore.lib.plugin;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class PluginUtils {

	private PluginUtils() {
	}

	/**
	 * @return the plug-in of that name, enabled or not, or null if the server has none
	 */
	public static Plugin getPlugin(String name) {
		return Bukkit.getPluginManager().getPlugin(name);
	}

	/**
	 * @return true if the server has a plug-in of that name and it is enabled
	 */
	public static boolean isPluginEnabled(String name) {
		Plugin plugin = getPlugin(name);
		// An installed but disabled plug-in gives false, though getPlugin returns it.
		return plugin != null && plugin.isEnabled();
	}

}
