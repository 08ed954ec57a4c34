/*
 * Connects the Heroes plugin to quest creation. Construction registers name-based serializers for
 * hero classes and skills, plus one condition type and one object type. Activation and
 * deactivation only defer to the parent.
 */
package com.calnorex.questcreator.integration.heroes;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.heroes.condition.ConditionTypeHeroesLogic;
import com.calnorex.questcreator.integration.heroes.object.TypeServerHeroesLogicXP;
import com.herocraftonline.heroes.Heroes;
import com.herocraftonline.heroes.characters.classes.HeroClass;
import com.herocraftonline.heroes.characters.skill.Skill;
import com.herocraftonline.heroes.command.BasicCommand;

public class IntegrationInstanceHeroes extends IntegrationInstanceQC {

	public IntegrationInstanceHeroes(Integration integration) {
		super(integration);
		// Saves a class as its name and, on load, resolves that name back through the Heroes class
		// manager.
		registerSerializer(HeroClass.class, HeroClass::getName, string -> Heroes.getInstance().getClassManager().getClass(string));
		// Skills use the name accessor from BasicCommand, which Skill inherits, and are looked up
		// again by name in the Heroes skill manager.
		registerSerializer(Skill.class, BasicCommand::getName, string -> Heroes.getInstance().getSkillManager().getSkill(string));
		registerConditionType("HEROES_LOGIC", ConditionTypeHeroesLogic.class);
		registerObjectType("SERVER_HEROES_LOGIC_XP", TypeServerHeroesLogicXP.class);
	}

	@Override
	public boolean activate() {
		if (!super.activate()) {
			return false;
		}
		
		return true;
	}

	@Override
	public void deactivate() {
		super.deactivate();
	}

}
