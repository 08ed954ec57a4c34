/*
 * Event object type whose progression counts toward a configurable goal, starting from a
 * configurable initial value. It adds the goal and initial_progression settings, builds the
 * progression from them when goals are built, and on each call that passes every base-class check
 * alters the progression's default part by 1.
 */
package com.calnorex.questcreator.lib.object.type;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class QuestObjectTypeEventGoalCustom<T extends Event> extends QuestObjectTypeEvent<T> {

	public QuestObjectTypeEventGoalCustom(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, QuestObjectEvent<T> event) {
		super(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions, event);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// minValueGenericGoal() serves as both the default and the lower bound of the goal, so a
		// subclass that overrides it moves both at once.
		object.addDouble("goal", Need.optional(minValueGenericGoal()), minValueGenericGoal(), Double.MAX_VALUE, TextEditorQC.descriptionObjectTypeGenericGoal);
		object.addDouble("initial_progression", Need.optional(0d), TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	protected double minValueGenericGoal() {
		return 1d;
	}

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		// If a setting cannot be parsed for the quest, the progression falls back to starting at 0
		// with a goal of 1.
		return new ObjectProgression(object.directParseOrElse("initial_progression", quest, 0d), object.directParseOrElse("goal", quest, 1d));
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, T event, Player eventPlayer) {
		// Runs only after all base-class checks pass, so each matching event adds exactly one
		// alteration of 1.
		progression.alterDefault(1d);
	}

}
