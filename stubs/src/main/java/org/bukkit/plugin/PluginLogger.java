// Stand-in for the server API (Bukkit): a plug-in's logger, prefixing its records with [name]
package org.bukkit.plugin;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public class PluginLogger extends Logger {

	private final String prefix;

	public PluginLogger(Plugin plugin) {
		super(plugin.getClass().getCanonicalName(), null);
		String p = plugin.getDescription().getPrefix();
		this.prefix = "[" + (p != null ? p : plugin.getDescription().getName()) + "] ";
		// Bukkit also sets Level.ALL.
		setParent(Bukkit.getServer().getLogger());
	}

	@Override
	public void log(LogRecord record) {
		record.setMessage(prefix + record.getMessage());
		super.log(record);
	}
}
