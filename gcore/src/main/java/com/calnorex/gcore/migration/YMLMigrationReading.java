package com.calnorex.gcore.migration;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;

import java.io.File;

import org.bukkit.plugin.Plugin;

/**
 * A YAML file a migration reads from (an old configuration or data file).
 */
public class YMLMigrationReading extends YMLConfiguration {

	public YMLMigrationReading(Plugin plugin, File file) {
		super(plugin, file);
	}

	/**
	 * @return true if the value at that path is a section of keys (not a value or a list)
	 */
	public boolean isConfigurationSection(String path) {
		// A plain value or a list gives false; migrateItem then copies it as a single string.
		return isSection(path);
	}

}
