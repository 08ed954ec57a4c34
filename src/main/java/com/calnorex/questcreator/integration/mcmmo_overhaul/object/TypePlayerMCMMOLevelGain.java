/*
 * Counts mcMMO level-ups toward a player quest goal. The mcMMO level-up event class is looked up
 * by name and registered as the goal's trigger. For each event, match filters by the optional
 * configured skill, and performEffectsAndAlterProgression then advances progression by the number
 * of levels gained in that event. Both steps reach the event's data only through reflection.
 */
package com.calnorex.questcreator.integration.mcmmo_overhaul.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementDirectEnum;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mcmmo_overhaul.IntegrationInstanceMCMMOOverhaul;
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
import org.bukkit.event.Event;

public class TypePlayerMCMMOLevelGain extends QuestObjectTypeEventGoalCustom {

	/**
	 * Looked up from a string name, so this class has no compile-time link to the mcMMO event
	 * type.
	 */
	private static final Class classEvent = ObjectUtils.safeClass("com.gmail.nossr50.events.experience.McMMOPlayerLevelUpEvent");
	/**
	 * Registered with the accessor name getPlayer, which the registry receives for reading the
	 * player from each event.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(classEvent, "getPlayer");

	public TypePlayerMCMMOLevelGain(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementDirectEnum(IntegrationInstanceMCMMOOverhaul.skillClass, object, "skill", Need.optional(), TextEditorQC.descriptionIntegrationMCMMOSkill));
	}

	// ----- gameplay
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, Event event, Player eventPlayer) {
		try {
			// A null skill means no filter, so a level-up in any skill matches.
			Object skill = object.directParseOrNull("skill", call);
			// The event's skill is read by reflection and compared with equals, so when a skill is
			// set both must be the same enum constant.
			Object eventSkill = ReflectionObject.of(event).invokeMethod("getSkill").justGet();

			if (skill == null || skill.equals(eventSkill)) {
				return true;
			}

			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected skill " + skill + " but found " + eventSkill);
			return false;
		} catch (Throwable exception) {
			QuestCreator.inst().getMainLogger().error("Couldn't process mcMMO overhaul event", exception);
			return false;
		}
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, Event event, Player eventPlayer) {
		try {
			// The boxed Integer is unboxed to int and widened to double, so a level-up of 2 levels
			// calls alterDefault(2.0); on failure the error is logged and progression is not
			// altered.
			progression.alterDefault((double) (int) ReflectionObject.of(event).invokeMethod("getLevelsGained").get());
		} catch (Throwable exception) {
			QuestCreator.inst().getMainLogger().error("Couldn't process mcMMO overhaul event", exception);
		}
	}

}
