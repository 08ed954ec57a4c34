/*
 * Quest objective type that advances after a player casts an MMOCore skill, using the post-cast
 * event. The settings step adds an optional "skill" element whose choices come from the skill
 * registry, and match reads it back for each call. Left empty, any cast counts; when set, only
 * casts of the skill with the same id count.
 */
package com.calnorex.questcreator.integration.mmocore.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreSkill;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import net.Indyuce.mmocore.api.event.PlayerPostCastSkillEvent;
import net.Indyuce.mmocore.skill.Skill;

import org.bukkit.entity.Player;

public class TypePlayerMMOCoreSkillCast extends QuestObjectTypeEventGoalCustom<PlayerPostCastSkillEvent> {

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerPostCastSkillEvent.class, "getPlayer");

	public TypePlayerMMOCoreSkillCast(String id) {
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// ElementMMOCoreSkill lists whatever skills MMOCore has registered at the moment its
		// values are requested, so the editor's choices stay current.
		object.add(new ElementMMOCoreSkill(object, "skill", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreSkill));
	}

	// ----- progression
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerPostCastSkillEvent event, Player eventPlayer) {
		Skill skill = object.directParseOrNull("skill", call);
		// The cast's skill is reached through getCast and compared by id, so two distinct skill
		// objects with the same id are treated as the same skill.
		if (skill != null && !skill.getId().equals(event.getCast().getSkill().getId())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected skill " + skill.getId() + " but found " + event.getCast().getSkill().getId());
			return false;
		}
		return true;
	}
	
}
