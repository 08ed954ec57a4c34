// Stand-in for the server API (Bukkit): a plug-in loaded by the server
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;

public interface Plugin extends CommandExecutor, TabCompleter {

	String getName();

	PluginDescriptionFile getDescription();

	/** the plug-in's folder: <server folder>/plugins/<name>/ */
	File getDataFolder();

	Logger getLogger();

	Server getServer();

	boolean isEnabled();

	void onLoad();

	void onEnable();

	void onDisable();

	/** a resource of the plug-in's own jar (or classes folder), or null */
	InputStream getResource(String filename);

	/** copies a resource of the plug-in into its data folder (kept unless replace) */
	void saveResource(String resourcePath, boolean replace);
}
