package com.calnorex.gcore.lib.migration;

import com.calnorex.gcore.lib.GPlugin;

/**
 * A migration of a plug-in's files from one minor version of its data set (a folder such as "data_v6") to the
 * next one: needed once that data set exists and the migration wasn't made.
 */
public abstract class MigrationNextMinor extends Migration {

	private final String dataFolder;

	public MigrationNextMinor(GPlugin<?, ?> plugin, String dataFolder, int major, int minor) {
		// The id joins folder and version: "data_v6", 6 and 2 give "data_v6_6.2".
		super(plugin, dataFolder + "_" + major + "." + minor);
		this.dataFolder = dataFolder;
	}

	/**
	 * A data set that doesn't exist yet when the plug-in enables is created by this version, in its latest minor: the
	 * migration is then marked made, so that it never runs on it.
	 */
	@Override
	public boolean mustMigrate() {
		if (wasMade()) return false;
		if (!getPluginFile(dataFolder).exists()) {
			markMade();
			return false;
		}
		return true;
	}

}
