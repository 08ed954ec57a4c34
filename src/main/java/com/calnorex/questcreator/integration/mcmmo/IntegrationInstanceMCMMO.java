/*
 * Registers the mcMMO pieces with the quest-creator integration, namely a serializer for
 * SkillType, one condition type and four object types, each object type under its own string id.
 * Every registration runs in the constructor after the superclass is built from the integration
 * definition, so all of them are in place once the instance exists.
 */
package com.calnorex.questcreator.integration.mcmmo;

import com.gmail.nossr50.datatypes.skills.SkillType;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.mcmmo.condition.ConditionTypeMCMMOLogic;
import com.calnorex.questcreator.integration.mcmmo.object.TypePlayerMCMMOLevelGain;
import com.calnorex.questcreator.integration.mcmmo.object.TypePlayerMCMMOXPGain;
import com.calnorex.questcreator.integration.mcmmo.object.TypeServerMCMMOLogicLevel;
import com.calnorex.questcreator.integration.mcmmo.object.TypeServerMCMMOLogicXP;

public class IntegrationInstanceMCMMO extends IntegrationInstanceQC {

	public IntegrationInstanceMCMMO(Integration def) {
		// The superclass is built from the definition before any registration call, as Java
		// requires of a super call.
		super(def);

		// Skills are saved by their constant name and read back with valueOf.
		registerSerializer(SkillType.class, SkillType::name, SkillType::valueOf);

		registerConditionType("MCMMO_LOGIC", ConditionTypeMCMMOLogic.class);

		registerObjectType("PLAYER_MCMMO_LEVEL_GAIN", TypePlayerMCMMOLevelGain.class);
		registerObjectType("PLAYER_MCMMO_XP_GAIN", TypePlayerMCMMOXPGain.class);
		registerObjectType("SERVER_MCMMO_LOGIC_LEVEL", TypeServerMCMMOLogicLevel.class);
		registerObjectType("SERVER_MCMMO_LOGIC_XP", TypeServerMCMMOLogicXP.class);
	}

}
