/*
 * Connects the MMOCore plugin to the quest system. The constructor fills the inherited registries
 * with string serializers for four MMOCore types, one condition type and a set of player and
 * server object type classes, each under an uppercase id. activate adds an MMOCore-backed party
 * manager to PartyUtils only once the parent activation has succeeded. deactivate removes that
 * manager before the parent shuts down, so the two methods mirror each other in reverse order.
 */
package com.calnorex.questcreator.integration.mmocore;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.mmocore.condition.ConditionTypeMMOCoreLogic;
import com.calnorex.questcreator.integration.mmocore.object.TypePlayerMMOCoreClassChange;
import com.calnorex.questcreator.integration.mmocore.object.TypePlayerMMOCoreCombat;
import com.calnorex.questcreator.integration.mmocore.object.TypePlayerMMOCoreExperienceGain;
import com.calnorex.questcreator.integration.mmocore.object.TypePlayerMMOCoreLevelUp;
import com.calnorex.questcreator.integration.mmocore.object.TypePlayerMMOCoreRegenResource;
import com.calnorex.questcreator.integration.mmocore.object.TypePlayerMMOCoreSkillCast;
import com.calnorex.questcreator.integration.mmocore.object.TypeServerMMOCoreClassChange;
import com.calnorex.questcreator.integration.mmocore.object.TypeServerMMOCoreLogicClassLevel;
import com.calnorex.questcreator.integration.mmocore.object.TypeServerMMOCoreLogicClassXP;
import com.calnorex.questcreator.integration.mmocore.object.TypeServerMMOCoreLogicPlayerLevel;
import com.calnorex.questcreator.integration.mmocore.object.TypeServerMMOCoreLogicPlayerXP;
import com.calnorex.questcreator.integration.mmocore.object.TypeServerMMOCoreLogicProfessionLevel;
import com.calnorex.questcreator.integration.mmocore.object.TypeServerMMOCoreLogicProfessionXP;
import com.calnorex.questcreator.lib.coop.PartyUtils;

import net.Indyuce.mmocore.MMOCore;
import net.Indyuce.mmocore.api.player.attribute.PlayerAttribute;
import net.Indyuce.mmocore.api.player.profess.PlayerClass;
import net.Indyuce.mmocore.experience.Profession;
import net.Indyuce.mmocore.skill.Skill;

public class IntegrationInstanceMMOCore extends IntegrationInstanceQC {

	public IntegrationInstanceMMOCore(Integration holder) {
		super(holder);
		// serializers
		registerSerializer(PlayerClass.class, PlayerClass::getId, s -> MMOCore.plugin.classManager.get(s));
		registerSerializer(PlayerAttribute.class, PlayerAttribute::getId, s -> MMOCore.plugin.attributeManager.get(s));
		registerSerializer(Profession.class, Profession::getId, s -> MMOCore.plugin.professionManager.get(s));
		registerSerializer(Skill.class, Skill::getId, s -> MMOCore.plugin.skillManager.get(s));
		// condition types
		registerConditionType("MMOCORE_LOGIC", ConditionTypeMMOCoreLogic.class);
		// object types
		registerObjectType("PLAYER_MMOCORE_CLASS_CHANGE", TypePlayerMMOCoreClassChange.class);
		registerObjectType("PLAYER_MMOCORE_COMBAT", TypePlayerMMOCoreCombat.class);
		registerObjectType("PLAYER_MMOCORE_EXPERIENCE_GAIN", TypePlayerMMOCoreExperienceGain.class);
		registerObjectType("PLAYER_MMOCORE_LEVEL_UP", TypePlayerMMOCoreLevelUp.class);
		registerObjectType("PLAYER_MMOCORE_REGEN_RESOURCE", TypePlayerMMOCoreRegenResource.class);
		registerObjectType("PLAYER_MMOCORE_SKILL_CAST", TypePlayerMMOCoreSkillCast.class);
		registerObjectType("SERVER_MMOCORE_CLASS_CHANGE", TypeServerMMOCoreClassChange.class);
		registerObjectType("SERVER_MMOCORE_LOGIC_CLASS_LEVEL", TypeServerMMOCoreLogicClassLevel.class);
		registerObjectType("SERVER_MMOCORE_LOGIC_CLASS_XP", TypeServerMMOCoreLogicClassXP.class);
		registerObjectType("SERVER_MMOCORE_LOGIC_PLAYER_LEVEL", TypeServerMMOCoreLogicPlayerLevel.class);
		registerObjectType("SERVER_MMOCORE_LOGIC_PLAYER_XP", TypeServerMMOCoreLogicPlayerXP.class);
		registerObjectType("SERVER_MMOCORE_LOGIC_PROFESSION_LEVEL", TypeServerMMOCoreLogicProfessionLevel.class);
		registerObjectType("SERVER_MMOCORE_LOGIC_PROFESSION_XP", TypeServerMMOCoreLogicProfessionXP.class);
	}

	@Override
	public boolean activate() {
		// Returning here skips the party manager, so a failed parent activation leaves PartyUtils
		// untouched.
		if (!super.activate()) return false;

		// party manager
		PartyUtils.registerManager(new MMOCorePartyManager());

		// done
		return true;
	}

	/**
	 * The manager is removed by class before super.deactivate runs, undoing activate's steps in
	 * reverse order.
	 */
	@Override
	public void deactivate() {
		// party manager
		PartyUtils.unregisterManager(MMOCorePartyManager.class);

		// parent
		super.deactivate();
	}

}
