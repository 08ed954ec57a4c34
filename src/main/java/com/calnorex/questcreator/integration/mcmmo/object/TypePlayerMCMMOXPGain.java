/*
 * Defines a quest goal that advances as a player earns mcMMO skill XP. It can be limited to one
 * skill through an optional "skill" setting. match filters events by skill and logs any mismatch.
 * Each accepted event then moves the default progression forward by the XP gained, so progress
 * tracks the amount earned, not the number of events.
 */
package com.calnorex.questcreator.integration.mcmmo.object;

import com.gmail.nossr50.datatypes.skills.SkillType;
import com.gmail.nossr50.events.experience.McMMOPlayerXpGainEvent;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mcmmo.element.ElementMCMMOSkill;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;

public class TypePlayerMCMMOXPGain extends QuestObjectTypeEventGoalCustom<McMMOPlayerXpGainEvent> {

	/**
	 * Registered with the getter name "getPlayer" only.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(McMMOPlayerXpGainEvent.class, "getPlayer");

	public TypePlayerMCMMOXPGain(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementMCMMOSkill(object, "skill", Need.optional(), TextEditorQC.descriptionIntegrationMCMMOSkill));
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, McMMOPlayerXpGainEvent event, Player eventPlayer) {
		// A null skill means no filter is set, so XP from any skill counts.
		SkillType skill = (SkillType) object.directParseOrNull("skill", call);
		// Rejects the event only when a skill is set and it differs from the event's skill.
		if (skill != null && !skill.equals(event.getSkill())) {
            WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected skill " + skill.getName() + " but found " + event.getSkill().getName());
            return false;
        }
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, McMMOPlayerXpGainEvent event, Player eventPlayer) {
		// The amount added equals the XP reported by the event. For example, two events of 15 and
		// 25 XP add 40 in total.
		progression.alterDefault(event.getXpGained());
	}

}
