/*
 * Adds a quest-object action that grants a Bukkit achievement to players. The settings step
 * registers an optional enum setting whose type is a class looked up by name. The instant-effect
 * step parses that setting and, for each player, calls the achievement methods through reflection,
 * so no direct reference to those methods is compiled in.
 */
package com.calnorex.questcreator.lib.object.type.server;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementDirectEnum;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import org.bukkit.entity.Player;

public class TypeServerAchievementAward extends QuestObjectTypeTimerAction {

	/**
	 * Resolved once by name through ObjectUtils.safeClass and passed as the enum type of the
	 * achievement_type element.
	 */
	private static final Class classAchievement = ObjectUtils.safeClass("org.bukkit.Achievement");

	public TypeServerAchievementAward(String id) {
		super(id, CommonMats.BOOK, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		object.add(new ElementDirectEnum(classAchievement, object, "achievement_type", Need.optional(), TextEditorQC.descriptionObjectTypeServerAchievementAwardAchievementType));
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Runs only when achievement_type parses to a value with the given replacer; with no value
		// set, no player is touched.
		object.directParseAndIfPresentDo("achievement_type", replacer, achievementType -> {
			try {
				for (Player player : players) {
					// The player is wrapped so hasAchievement and awardAchievement are looked up
					// at run time; award is only called when the boolean result is false, so
					// players who already hold it are skipped.
					ReflectionObject pl = ReflectionObject.of(player);
					
					// check achievement state
					if (!pl.invokeMethod("hasAchievement", achievementType).get(Boolean.TYPE)) {
						// award achievement
						pl.invokeMethod("awardAchievement", achievementType);
					}
				}
			} catch (Throwable exception) {
				// One catch encloses the whole loop, so a throwable for one player ends the run
				// for every player after it in the list; it is only printed, not rethrown.
				exception.printStackTrace();
			}
		});
	}

}
