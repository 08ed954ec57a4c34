// Stand-in for the Guilds plug-in: the plug-in, giving access to the guilds API
package me.glaremasters.guilds;

import me.glaremasters.guilds.api.GuildsAPI;
import org.bukkit.plugin.java.JavaPlugin;

public class Guilds extends JavaPlugin {

	private static Guilds instance = null;
	private final GuildsAPI api = new GuildsAPI();

	public Guilds() {
		instance = this;
	}

	public static GuildsAPI getApi() {
		return instance.api;
	}
}
