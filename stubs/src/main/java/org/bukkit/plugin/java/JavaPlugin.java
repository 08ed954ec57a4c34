// Stand-in for the server API (Bukkit): base class of plug-ins; the plug-in manager creates them by reflection
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

public abstract class JavaPlugin implements Plugin {

	/** what the plug-in manager hands the next plug-in it creates (read by the constructor) */
	public static final class Init {
		final Server server;
		final PluginDescriptionFile description;
		final File dataFolder;

		public Init(Server server, PluginDescriptionFile description, File dataFolder) {
			this.server = server;
			this.description = description;
			this.dataFolder = dataFolder;
		}
	}

	public static final ThreadLocal<Init> PENDING = new ThreadLocal<>();

	private final Server server;
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private Logger logger = null;
	private boolean enabled = false;

	public JavaPlugin() {
		// Setup comes from PENDING; Bukkit instead throws unless its PluginClassLoader loaded the
		// class.
		Init init = PENDING.get();
		if (init == null) throw new IllegalStateException("JavaPlugin requires to be created by the plug-in manager (" + getClass().getName() + ")");
		PENDING.remove();
		this.server = init.server;
		this.description = init.description;
		this.dataFolder = init.dataFolder;
	}

	// ----- identity

	@Override
	public final String getName() { return description.getName(); }

	@Override
	public final PluginDescriptionFile getDescription() { return description; }

	@Override
	public final File getDataFolder() { return dataFolder; }

	public final Server getServer() { return server; }

	@Override
	public Logger getLogger() {
		if (logger == null) logger = new PluginLogger(this);
		return logger;
	}

	@Override
	public final boolean isEnabled() { return enabled; }

	/** the plug-in manager enables and disables (calling onEnable/onDisable) */
	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public ClassLoader getClassLoader() { return getClass().getClassLoader(); }

	// ----- lifecycle (plug-ins override)

	public void onLoad() {
		getLogger().fine("Loading " + description.getFullName());
	}

	public void onEnable() {
		getLogger().fine("Enabling " + description.getFullName());
	}

	public void onDisable() {
		getLogger().fine("Disabling " + description.getFullName());
	}

	// ----- commands

	/** the command of that name (or alias) that this plug-in declared in its plugin.yml, or null */
	public PluginCommand getCommand(String name) {
		// Lower-cases with the default locale, where Bukkit uses Locale.ENGLISH.
		PluginCommand command = server.getPluginCommand(name.toLowerCase());
		if (command == null || command.getPlugin() != this) command = server.getPluginCommand(description.getName().toLowerCase() + ":" + name.toLowerCase());
		return command != null && command.getPlugin() == this ? command : null;
	}

	/** a plug-in's own commands with no executor set come here: not handled, so the usage is shown */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	/** no completions of its own: the server completes player names */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		return null;
	}

	// ----- resources

	/** the resource of this plug-in's own code source (jar or classes folder); several plug-ins on one classpath may share a name */
	public URL getResourceURL(String filename) {
		try {
			URL own = getClass().getProtectionDomain().getCodeSource() == null ? null : getClass().getProtectionDomain().getCodeSource().getLocation();
			Enumeration<URL> urls = getClassLoader().getResources(filename.replace('\\', '/'));
			URL first = null;
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if (first == null) first = url;
				if (own != null && url.toString().replace("jar:", "").startsWith(own.toString())) return url;
			}
			return own == null ? first : null;
		} catch (IOException exception) {
			return null;
		}
	}

	@Override
	public InputStream getResource(String filename) {
		if (filename == null) throw new IllegalArgumentException("Filename cannot be null");
		try {
			// Only this plug-in's own code source counts, where Bukkit asks the plug-in's class
			// loader.
			URL url = getResourceURL(filename);
			if (url == null) return null;
			java.net.URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException exception) {
			return null;
		}
	}

	@Override
	public String toString() {
		return description.getFullName();
	}
}
