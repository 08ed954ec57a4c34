/*
 * Timer objects that perform an action once and are then done. Every matching call runs the
 * subclass's instant effects and then completes the one-step progression. The wait after a failed
 * match is always enabled here.
 */
package com.calnorex.questcreator.lib.object.type;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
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
 * Handles an action performed when the object is called.
 */
public abstract class QuestObjectTypeTimerAction extends QuestObjectTypeTimer {

	public QuestObjectTypeTimerAction(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, ProgressionThread progressionThread) {
		// AllowWaitAfterMatchFail.YES is passed in, so subclasses cannot turn the wait feature
		// off.
		super(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions, AllowWaitAfterMatchFail.YES, progressionThread);
	}

	public QuestObjectTypeTimerAction(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, ProgressionThread progressionThread, long ticksModulo) {
		// Same as the other constructor, with a tick modulo that the parent clamps to at least 1.
		super(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions, AllowWaitAfterMatchFail.YES, progressionThread, ticksModulo);
	}

	// -------------------------------------------------
	// progression
	// -------------------------------------------------

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		// Single-step goal of 1, completed by one successful call.
		return new ObjectProgression(1d);
	}

	// -------------------------------------------------
	// public handling
	// -------------------------------------------------

	@Override
	public boolean isNoDetail(Branch branch, AbstractElementQuestObject object, Replacer replacer) {
		// Reports no detail for every branch and object.
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// The call itself is passed as the placeholder replacer, and the quest's model as the
		// model.
		performInstantEffects(object, call.getQuest().getModel(), call.getQuest(), call, playersOnline);
		// Runs after the effects so the progression is complete when call() builds its result,
		// giving COMPLETED.
		progression.completeDefault();
	}

	@Override
	public abstract void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> playersOnline);

}
