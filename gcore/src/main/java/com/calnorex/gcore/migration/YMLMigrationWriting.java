package com.calnorex.gcore.migration;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;

import java.io.File;

import org.bukkit.plugin.Plugin;

/**
 * A YAML file a migration writes to (a new configuration file, or one it updates); save() writes it.
 */
public class YMLMigrationWriting extends YMLConfiguration {

	/**
	 * Writes stay in memory until save() puts them in this file.
	 */
	public YMLMigrationWriting(Plugin plugin, File file) {
		super(plugin, file);
	}

}
