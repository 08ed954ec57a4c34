// Stand-in for the RacesOfThana plug-in: the plug-in, holding the race manager
package com.zthana.racesofthana;

import com.zthana.racesofthana.handlers.RaceManager;
import org.bukkit.plugin.java.JavaPlugin;

public class RacesOfThana extends JavaPlugin {

	private final RaceManager raceManager = new RaceManager();

	public RaceManager getRaceManager() {
		return raceManager;
	}
}
