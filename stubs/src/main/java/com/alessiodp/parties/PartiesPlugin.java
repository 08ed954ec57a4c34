// Stand-in for the Parties plug-in: the plug-in, holding the parties API
package com.alessiodp.parties;

import com.alessiodp.parties.api.interfaces.PartiesAPI;
import org.bukkit.plugin.java.JavaPlugin;

public class PartiesPlugin extends JavaPlugin {

	private static PartiesPlugin instance = null;
	private final PartiesAPI api = new PartiesAPI();

	public PartiesPlugin() {
		instance = this;
	}

	public static PartiesPlugin inst() {
		return instance;
	}

	public PartiesAPI getApi() {
		return api;
	}
}
