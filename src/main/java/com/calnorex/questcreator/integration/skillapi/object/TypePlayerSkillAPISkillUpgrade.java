/*
 * Defines a quest goal driven by SkillAPI skill-upgrade events, with an optional skill filter.
 * match compares the configured skill's name with the upgraded skill's name and rejects, with a
 * log line, an upgrade of any other skill. When no skill is configured, every upgrade matches. No
 * progression override appears here, so QuestObjectTypeEventGoalCustom governs how a matched
 * upgrade counts.
 */
package com.calnorex.questcreator.integration.skillapi.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.skillapi.element.ElementSkillAPISkill;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.sucy.skill.api.event.PlayerSkillUpgradeEvent;
import com.sucy.skill.api.skills.Skill;

import org.bukkit.entity.Player;

public class TypePlayerSkillAPISkillUpgrade extends QuestObjectTypeEventGoalCustom<PlayerSkillUpgradeEvent> {

	/**
	 * The field is static, so the event is registered once when the class loads, and all instances
	 * pass this shared QuestObjectEvent to the base constructor.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerSkillUpgradeEvent.class, "getPlayerData", "getPlayer");

	public TypePlayerSkillAPISkillUpgrade(String id) {
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	/**
	 * Elements
	 */

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The skill is optional, so leaving it unset lets upgrades of any skill count.
		object.add(new ElementSkillAPISkill(object, "skill", Need.optional(), TextEditorQC.descriptionIntegrationSkillAPISkill));
	}

	/**
	 * Progress handling
	 */

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerSkillUpgradeEvent event, Player eventPlayer) {
		Skill skill = (Skill) object.directParseOrNull("skill", call);
		// The comparison uses getUpgradedSkill from the event, not the cast skill, and matches on
		// the name alone.
		if (skill != null && !skill.getName().equals(event.getUpgradedSkill().getData().getName())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected skill " + skill.getName() + " but found " + event.getUpgradedSkill().getData().getName());
			return false;
		}
		return true;
	}

}
