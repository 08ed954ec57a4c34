/*
 * Builds the questcreator integration for the skill plugin. Its constructor registers one
 * condition type and four object types under string keys. It also holds a handle to the plugin's
 * skill type, looked up by name.
 */
package com.calnorex.questcreator.integration.mcmmo_overhaul;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.mcmmo_overhaul.condition.ConditionTypeMCMMOLogic;
import com.calnorex.questcreator.integration.mcmmo_overhaul.object.TypePlayerMCMMOLevelGain;
import com.calnorex.questcreator.integration.mcmmo_overhaul.object.TypePlayerMCMMOXPGain;
import com.calnorex.questcreator.integration.mcmmo_overhaul.object.TypeServerMCMMOLogicLevel;
import com.calnorex.questcreator.integration.mcmmo_overhaul.object.TypeServerMCMMOLogicXP;

public class IntegrationInstanceMCMMOOverhaul extends IntegrationInstanceQC {

	/**
	 * The class is looked up from a string, not named in an import, so this file has no
	 * compile-time link to that type.
	 */
	public static final Class skillClass = ObjectUtils.safeClass("com.gmail.nossr50.datatypes.skills.PrimarySkillType");

	public IntegrationInstanceMCMMOOverhaul(Integration integration) {
		super(integration);

		// Registration runs in the constructor, after super, so the types are registered as soon
		// as the instance is built.
		registerConditionType("MCMMO_LOGIC", ConditionTypeMCMMOLogic.class);

		registerObjectType("PLAYER_MCMMO_LEVEL_GAIN", TypePlayerMCMMOLevelGain.class);
		registerObjectType("PLAYER_MCMMO_XP_GAIN", TypePlayerMCMMOXPGain.class);

		registerObjectType("PLAYER_MCMMO_LOGIC_LEVEL", TypeServerMCMMOLogicLevel.class);
		registerObjectType("PLAYER_MCMMO_LOGIC_XP", TypeServerMCMMOLogicXP.class);
	}

}
