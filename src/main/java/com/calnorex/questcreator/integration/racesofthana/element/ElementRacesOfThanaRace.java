/*
 * Offers the races known to the RacesOfThana integration as the choices of an enum-style element,
 * so one can be picked in the editor or written by name in a configuration. The choice list comes
 * fresh from the race manager on each getValues call.
 */
package com.calnorex.questcreator.integration.racesofthana.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.integration.racesofthana.IntegrationInstanceRacesOfThana;
import com.zthana.racesofthana.objects.Race;

import java.util.ArrayList;
import java.util.List;

/**
 * One race of the RacesOfThana plug-in, written as its name.
 */
public class ElementRacesOfThanaRace extends ElementAbstractEnum<Race> {

	public ElementRacesOfThanaRace(Element parent, String id, Need need, Text editorDescription) {
		super(Race.class, false, parent, id, need, editorDescription);
	}

	/**
	 * A new list is built each time from the manager's race map values, so callers may change it
	 * freely.
	 */
	@Override
	public List<Race> getValues() {
		// none until the integration is activated
		return IntegrationInstanceRacesOfThana.raceManager == null ? new ArrayList<>() : new ArrayList<>(IntegrationInstanceRacesOfThana.raceManager.getRaces().values());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.PAPER;
	}

}
