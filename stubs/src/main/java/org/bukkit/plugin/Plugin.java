// Stand-in for the server API (Bukkit): a plug-in loaded by the server
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;

public interface Plugin extends CommandExecutor, TabCompleter {

	String getName();

	PluginDescriptionFile getDescription();

	/** the plug-in's folder: <server folder>/plugins/<name>/ */
	File getDataFolder();

	Logger getLogger();

	boolean isEnabled();

	/** a resource of the plug-in's own jar (or classes folder), or null */
	InputStream getResource(String filename);
}
