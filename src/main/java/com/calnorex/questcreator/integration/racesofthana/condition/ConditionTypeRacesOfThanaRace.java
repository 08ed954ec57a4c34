/*
 * Defines a quest condition that passes only when the player's current race, as reported by the
 * race manager of the races integration, has the same name as the race stored in the condition's
 * required "race" element. The element is parsed through the replacer on each check; if it yields
 * no race, the condition fails.
 */
package com.calnorex.questcreator.integration.racesofthana.condition;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.racesofthana.IntegrationInstanceRacesOfThana;
import com.calnorex.questcreator.integration.racesofthana.element.ElementRacesOfThanaRace;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.zthana.racesofthana.objects.Race;

import org.bukkit.entity.Player;

public class ConditionTypeRacesOfThanaRace extends ConditionType {

	public ConditionTypeRacesOfThanaRace(String id) {
		super(id, CommonMats.PAPER);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		// The race is required, so a condition cannot be configured without one; the description
		// text is what the editor shows for it.
		condition.add(new ElementRacesOfThanaRace(condition, "race", Need.required(), TextEditorQC.descriptionIntegrationRacesOfThanaRace));
	}

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return condition.<Race, Boolean>directParseAndIfPresentMap("race", replacer, race -> {
			// Races are compared by name, not by object identity, so two race objects with equal
			// names count as a match.
			if (!race.getName().equals(IntegrationInstanceRacesOfThana.raceManager.getRace(player).getName())) {
				// The log message is built lazily, so the second race lookup only happens when
				// spam logging actually evaluates it.
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> expected race " + race.getName() + " but found " + IntegrationInstanceRacesOfThana.raceManager.getRace(player).getName());
				return false;
			}
			return true;
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// This condition only checks and has nothing to consume, so taking is never offered.
		return false;
	}

}
