/*
 * Fills the configured position with one block material, optionally with a list of block states,
 * each time the action runs. The settings require a material under block_type and accept states
 * under block_states, and the constructor passes PositionNeed.REQUIRED. The fill happens once per
 * run rather than once per player. A position that reports it cannot be filled only produces a
 * spam log line.
 */
package com.calnorex.questcreator.lib.object.type.server.physical;

import com.calnorex.gcore.lib.block.BlockState;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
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

public class TypeServerBlocksPlace extends QuestObjectTypeTimerAction {

	public TypeServerBlocksPlace(String id) {
		super(id, CommonMats.DIRT, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addMat("block_type", Need.required(), TextEditorQC.descriptionObjectTypeServerBlocksPlaceBlockType);
		object.addBlockStateList("block_states", Need.optional(), TextEditorQC.descriptionObjectTypeServerBlocksPlaceBlockStates);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// position and block_type are parsed together, and all the fill logic runs inside the
		// callback that receives both values.
		object.<Position, Mat>directParseAndIfPresentDo("position", "block_type", replacer, (position, blockType) -> {
			// block_states is optional, so states can be null here, and it is handed to fill
			// unchanged.
			List<BlockState> states = object.directParseOrNull("block_states", replacer);
			// canFill is checked first, so fill is only called on a position that reports it can
			// be filled; otherwise the run ends with a log line and no blocks change.
			if (position.canFill()) {
				position.fill(blockType, states);
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't fill");
			}
		});
	}

}
