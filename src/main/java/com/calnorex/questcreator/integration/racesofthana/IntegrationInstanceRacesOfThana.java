/*
 * Hooks the RacesOfThana plugin into quests by registering a Race serializer and a race condition
 * type. On activation it caches the plugin's race manager in a static field.
 */
package com.calnorex.questcreator.integration.racesofthana;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.plugin.PluginUtils;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.racesofthana.condition.ConditionTypeRacesOfThanaRace;
import com.zthana.racesofthana.RacesOfThana;
import com.zthana.racesofthana.handlers.RaceManager;
import com.zthana.racesofthana.objects.Race;

public class IntegrationInstanceRacesOfThana extends IntegrationInstanceQC {

	public static RaceManager raceManager = null;

	public IntegrationInstanceRacesOfThana(Integration integration) {
		super(integration);
		// Races are saved by name and read back through raceManager, so reading only works after
		// activate has set that field.
		registerSerializer(Race.class, Race::getName, string -> (Race) raceManager.getRaces().get(string));
		registerConditionType("RACESOFTHANA_RACE", ConditionTypeRacesOfThanaRace.class);
	}

	@Override
	public boolean activate() {
		if (super.activate()) {
			raceManager = ((RacesOfThana) PluginUtils.getPlugin("RacesOfThana")).getRaceManager();
			return true;
		}
		return false;
	}

}
