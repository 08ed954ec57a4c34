/*
 * Defines a quest goal that progresses when a player is awarded an achievement, optionally limited
 * to one achievement type. The achievement enum class is looked up by name once. That class builds
 * the editor element for "achievement_type", whose parsed value match then compares with the
 * event's achievement. Settings, progression and effects otherwise come from
 * QuestObjectTypeEventGoalCustom.
 */
package com.calnorex.questcreator.lib.object.type.player;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementDirectEnum;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class TypePlayerAchievementAward extends QuestObjectTypeEventGoalCustom {

	/**
	 * Resolved by name rather than imported, so this class holds no compile-time reference to the
	 * enum; the result feeds the enum settings element.
	 */
	private static final Class<?> classAchievement = ObjectUtils.safeClass("org.bukkit.Achievement");

	public TypePlayerAchievementAward(String id) {
		super(id, CommonMats.BOOK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_ACHIEVEMENT_AWARDED);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Optional: leaving achievement_type unset skips the comparison in match, so every award
		// counts.
		object.add(new ElementDirectEnum(classAchievement, object, "achievement_type", Need.optional(), TextEditorQC.descriptionObjectTypePlayerAchievementAwardAchievementType));
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, Event event, Player eventPlayer) {
		Object achievementType = object.directParseOrNull("achievement_type", call);
		try {
			// getAchievement is invoked by reflection on the plain Event, and the configured
			// constant must equal the returned one; any other constant fails the goal.
			if (achievementType != null && !achievementType.equals(ReflectionObject.of(event).invokeMethod("getAchievement").get())) {
				WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected achievement type " + achievementType + " but found " + ReflectionObject.of(event).invokeMethod("getAchievement").get());
				return false;
			}
		} catch (Throwable ex) {
			// Any failure of the reflective call, such as a missing method, is printed and counted
			// as no match instead of being thrown to the caller.
			ex.printStackTrace();
			return false;
		}
		return true;
	}

}
