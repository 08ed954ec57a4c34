/*
 * Defines a quest goal that counts SkillAPI experience gains by the amount gained. An optional
 * class setting filters the events. match compares the configured class name with the class the
 * event reports, and performEffectsAndAlterProgression adds the event's experience to the
 * progression.
 */
package com.calnorex.questcreator.integration.skillapi.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.skillapi.element.ElementSkillAPIClass;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.sucy.skill.api.classes.RPGClass;
import com.sucy.skill.api.event.PlayerExperienceGainEvent;

import org.bukkit.entity.Player;

public class TypePlayerSkillAPIClassGainXP extends QuestObjectTypeEventGoalCustom<PlayerExperienceGainEvent> {

	/**
	 * The field is static, so the event is registered with EventRegistry when this class loads,
	 * and the same QuestObjectEvent is passed to the constructor of each instance.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerExperienceGainEvent.class, "getPlayerData", "getPlayer");

	public TypePlayerSkillAPIClassGainXP(String id) {
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	/**
	 * Elements
	 */

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The class is optional: with no class set, match accepts experience gained in any class.
		object.add(new ElementSkillAPIClass(object, "class", Need.optional(), TextEditorQC.descriptionIntegrationSkillAPIClass));
	}

	/**
	 * Progress handling
	 */

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerExperienceGainEvent event, Player eventPlayer) {
		// Classes are compared by name against the event's player class. A gain in a different
		// class is rejected and logged, and a null setting skips this check.
		RPGClass rpgClass = (RPGClass) object.directParseOrNull("class", call);
		if (rpgClass != null && !rpgClass.getName().equals(event.getPlayerClass().getData().getName())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected class " + rpgClass.getName() + " but found " + event.getPlayerClass().getData().getName());
			return false;
		}
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerExperienceGainEvent event, Player eventPlayer) {
		// Progress grows by the event's experience amount; for example, an event reporting 40 XP
		// adds 40 to the default progression value.
		progression.alterDefault(event.getExp());
	}

}
