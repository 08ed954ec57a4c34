/*
 * Registers the SkillAPI support with the quest framework: serializers that store RPG classes and
 * skills by name, one condition type and eight object types, each under a string id. All
 * registration happens in the constructor once the superclass is built from the given integration,
 * so a new instance is fully set up and needs no further calls.
 */
package com.calnorex.questcreator.integration.skillapi;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.skillapi.condition.ConditionTypeSkillAPILogic;
import com.calnorex.questcreator.integration.skillapi.object.TypePlayerSkillAPIClassGainXP;
import com.calnorex.questcreator.integration.skillapi.object.TypePlayerSkillAPISkillCast;
import com.calnorex.questcreator.integration.skillapi.object.TypePlayerSkillAPISkillUpgrade;
import com.calnorex.questcreator.integration.skillapi.object.TypeServerSkillAPILogicClassLevel;
import com.calnorex.questcreator.integration.skillapi.object.TypeServerSkillAPILogicClassPoints;
import com.calnorex.questcreator.integration.skillapi.object.TypeServerSkillAPILogicClassXP;
import com.calnorex.questcreator.integration.skillapi.object.TypeServerSkillAPILogicSkillLevel;
import com.calnorex.questcreator.integration.skillapi.object.TypeServerSkillAPILogicSkillPoints;
import com.sucy.skill.SkillAPI;
import com.sucy.skill.api.classes.RPGClass;
import com.sucy.skill.api.skills.Skill;

public class IntegrationInstanceSkillAPI extends IntegrationInstanceQC {

	public IntegrationInstanceSkillAPI(Integration integration) {
		super(integration);

		// element types
		registerSerializer(RPGClass.class, RPGClass::getName, s -> SkillAPI.getClass(s));
		// Each serializer pairs a writer and a reader: a value is written as its name and read
		// back by looking that name up in SkillAPI, so a saved entry only resolves while a class
		// or skill of that exact name is loaded.
		registerSerializer(Skill.class, Skill::getName, s -> SkillAPI.getSkill(s));

		// condition types
		registerConditionType("SKILLAPI_LOGIC", ConditionTypeSkillAPILogic.class);

		// object types
		registerObjectType("PLAYER_SKILLAPI_CLASS_GAIN_XP", TypePlayerSkillAPIClassGainXP.class);
		// The string id, not the class, is what each type is registered under, so anything that
		// refers to a type by id depends on this exact spelling staying unchanged.
		registerObjectType("PLAYER_SKILLAPI_SKILL_CAST", TypePlayerSkillAPISkillCast.class);
		registerObjectType("PLAYER_SKILLAPI_SKILL_UGRADE", TypePlayerSkillAPISkillUpgrade.class);
		registerObjectType("SERVER_SKILLAPI_LOGIC_CLASS_XP", TypeServerSkillAPILogicClassXP.class);
		registerObjectType("SERVER_SKILLAPI_LOGIC_CLASS_LEVEL", TypeServerSkillAPILogicClassLevel.class);
		registerObjectType("SERVER_SKILLAPI_LOGIC_CLASS_POINTS", TypeServerSkillAPILogicClassPoints.class);
		registerObjectType("SERVER_SKILLAPI_LOGIC_SKILL_LEVEL", TypeServerSkillAPILogicSkillLevel.class);
		registerObjectType("SERVER_SKILLAPI_LOGIC_SKILL_POINTS", TypeServerSkillAPILogicSkillPoints.class);
	}

}
