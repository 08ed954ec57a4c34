/*
 * Timer objects that count matching calls towards a configurable goal. Two settings elements, goal
 * and initial_progression, are registered and read back when progression is built. Each call that
 * passes every gate adds 1 until the goal is reached.
 */
package com.calnorex.questcreator.lib.object.type;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.AllowWaitAfterMatchFail;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Represents an action that must be performed an x amount of time.
 */
public abstract class QuestObjectTypeTimerGoalCustom extends QuestObjectTypeTimer {

	public QuestObjectTypeTimerGoalCustom(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, AllowWaitAfterMatchFail allowWaitAfterMatchFail, ProgressionThread progressionThread) {
		// Forwards unchanged, so the tick modulo defaults to 1 in the parent.
		super(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions, allowWaitAfterMatchFail, progressionThread);
	}

	public QuestObjectTypeTimerGoalCustom(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, AllowWaitAfterMatchFail allowWaitAfterMatchFail, ProgressionThread progressionThread, long ticksModulo) {
		super(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions, allowWaitAfterMatchFail, progressionThread, ticksModulo);
	}

	// -------------------------------------------------
	// elements and save
	// -------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// The goal's default and lower bound both come from minValueGenericGoal(), so changing
		// that hook moves both at once.
		object.addDouble("goal", Need.optional(minValueGenericGoal()), minValueGenericGoal(), Double.MAX_VALUE, TextEditorQC.descriptionObjectTypeGenericGoal);
		// Optional starting value, defaulting to 0.
		object.addDouble("initial_progression", Need.optional(0d), TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	/**
	 * Override to raise the smallest allowed goal; 1 by default.
	 */
	protected double minValueGenericGoal() {
		return 1;
	}

	// -------------------------------------------------
	// progression
	// -------------------------------------------------

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		// Values are parsed against the quest, falling back to 0 and 1. For example, an initial
		// progression of 2 with a goal of 5 completes after 3 successful calls.
		return new ObjectProgression(object.<Double>directParseOrElse("initial_progression", quest, 0d), object.<Double>directParseOrElse("goal", quest, 1d));
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Adds one per successful call.
		progression.alterDefault(1d);
	}

}
