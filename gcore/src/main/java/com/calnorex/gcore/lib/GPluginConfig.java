package com.calnorex.gcore.lib;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;

/**
 * A plug-in's configuration: doLoad reads the configuration files into the subclass's fields.
 */
public abstract class GPluginConfig {

	/**
	 * Loads (or reloads) the configuration.
	 */
	public final void load() throws Throwable {
		// The main file that doLoad returns isn't used here.
		doLoad();
	}

	/**
	 * Reads the configuration files into the subclass's fields.
	 * @return the main configuration file
	 */
	protected abstract YMLConfiguration doLoad() throws Throwable;

}
