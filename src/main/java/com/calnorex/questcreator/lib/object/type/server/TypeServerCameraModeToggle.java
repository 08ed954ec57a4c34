/*
 * Adds a quest-object action that switches a quest's camera mode on or off from a required boolean
 * setting. There are two entry paths. The progression path applies the value to the calling quest
 * and then completes the object's progression. The instant path applies it to a given quest and
 * refuses to run without one.
 */
package com.calnorex.questcreator.lib.object.type.server;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TypeServerCameraModeToggle extends QuestObjectTypeTimerAction {

	public TypeServerCameraModeToggle(String id) {
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		// Required boolean; the parsed true or false is handed unchanged to
		// QuestUtilsFlow.setCameraMode.
		object.addBoolean("toggle", Need.required(), TextEditorQC.descriptionObjectTypeServerCameraModeToggleToggle);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Camera mode is applied to the quest of the call, not per player, so neither players list
		// is used here.
		object.<Boolean>directParseAndIfPresentDo("toggle", call, toggle -> QuestUtilsFlow.setCameraMode(call.getQuest(), toggle));
		// Runs whether or not toggle parsed to a value, so the object completes even when the
		// camera mode was not changed.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		if (fromQuest != null) {
			object.<Boolean>directParseAndIfPresentDo("toggle", replacer, toggle -> QuestUtilsFlow.setCameraMode(fromQuest, toggle));
		} else {
			// A null quest leaves no target for the camera mode, so the call fails with
			// UnsupportedOperationException instead of doing nothing.
			throw new UnsupportedOperationException();
		}
	}

}
