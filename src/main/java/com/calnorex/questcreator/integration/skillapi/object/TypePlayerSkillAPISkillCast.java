/*
 * Defines a quest goal driven by SkillAPI skill-cast events, with an optional skill filter. match
 * compares the configured skill's name with the cast skill's name and rejects a cast of any other
 * skill, with a log line. When no skill is configured, every cast matches. This type does not
 * override performEffectsAndAlterProgression, so QuestObjectTypeEventGoalCustom decides how a
 * matched cast changes progression.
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
import com.sucy.skill.api.event.PlayerCastSkillEvent;
import com.sucy.skill.api.skills.Skill;

import org.bukkit.entity.Player;

public class TypePlayerSkillAPISkillCast extends QuestObjectTypeEventGoalCustom<PlayerCastSkillEvent> {

	/**
	 * The field is static, so registration with EventRegistry happens once when the class loads,
	 * and every instance shares this QuestObjectEvent.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerCastSkillEvent.class, "getPlayerData", "getPlayer");

	public TypePlayerSkillAPISkillCast(String id) {
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	/**
	 * Elements
	 */

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The skill is optional, so a goal can count casts of any skill.
		object.add(new ElementSkillAPISkill(object, "skill", Need.optional(), TextEditorQC.descriptionIntegrationSkillAPISkill));
	}

	/**
	 * Progress handling
	 */

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerCastSkillEvent event, Player eventPlayer) {
		Skill skill = (Skill) object.directParseOrNull("skill", call);
		// Skills are compared by name. A goal set to a skill named Fireball matches only events
		// whose cast skill data reports the name Fireball.
		if (skill != null && !skill.getName().equals(event.getSkill().getData().getName())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected skill " + skill.getName() + " but found " + event.getSkill().getData().getName());
			return false;
		}
		return true;
	}

}
