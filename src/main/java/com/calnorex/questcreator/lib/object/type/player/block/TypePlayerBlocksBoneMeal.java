/*
 * Decides whether a block-interact event counts as using bone meal on a growable crop for a quest
 * objective. The constructor ties the type to the block-interact event registry, and the settings
 * add a player-placed-crop switch and its error message. `match` runs cheap filters first: the
 * held item must be bone meal, the block name must contain a listed crop name, and an `Ageable`
 * block must be below its maximum age. Only then does it defer to the superclass check and finally
 * reject player-placed crops when the setting forbids them.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.BoardLocalPlayerBlocksQC;
import com.calnorex.questcreator.lib.event.blockstate.BlockStateInteractEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;

import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Player;

public class TypePlayerBlocksBoneMeal extends AbstractTypePlayerBlocks<BlockStateInteractEvent> {

	public TypePlayerBlocksBoneMeal(String id) {
		super(id, CommonMats.WHEAT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().BLOCK_INTERACT, "getBlock");
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Both settings are optional and are read back in `match`; leaving the boolean unset keeps
		// player-placed crops allowed.
		object.addBoolean("allow_player_blocks", Need.optional(true), TextEditorQC.descriptionObjectTypePlayerBlocksStripAllowPlayerBlocks);
		object.addText("allow_player_blocks_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerBlocksStripAllowPlayerBlocksErrorMessage);
	}

	/**
	 * Matched by substring, not equality, so for example `ATTACHED_PUMPKIN_STEM` passes through
	 * `PUMPKIN_STEM`.
	 */
	private static final List<String> ACCEPTED_CONTAINS = CollectionUtils.asList(
			"POTATOES", "CARROTS", "WHEAT", "BEETROOTS", "PUMPKIN_STEM", "MELON_STEM",
			"COCOA", "SWEET_BERRY_BUSH"
	);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, BlockStateInteractEvent event, Player eventPlayer) {
		// A held item that maps to no `Mat` becomes null and is rejected in the same test as a
		// non-bone-meal item; the name comparison is done in upper case.
		Mat mat = Mat.fromItem(event.getItemInHand()).orElse(null);
		if (mat == null || !mat.getData().getDataName().toUpperCase().equals("BONE_MEAL")) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found item " + mat + " isn't bone meal");
			return false;
		}
		Mat blockMat = Mat.fromBlock(event.getBlock()).orElse(null);
		String blockMatStr = blockMat == null ? null : blockMat.getData().getDataName().toUpperCase();
		if (blockMatStr == null || !ACCEPTED_CONTAINS.stream().anyMatch(contained -> blockMatStr.contains(contained))) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found block " + blockMat + " isn't a target");
			return false;
		}
		// Blocks whose data is not `Ageable` give null and skip the age test; for an `Ageable`,
		// age 7 with maximum 7 is rejected while age 6 passes.
		Ageable ageable = ObjectUtils.castOrNull(event.getBlock().getBlockData(), Ageable.class);
		if (ageable != null && ageable.getAge() >= ageable.getMaximumAge()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found block " + blockMat + " is of maximum age " + ageable.getAge());
			return false;
		}
		// The superclass check only sees events that passed the three filters above.
		if (!super.match(object, call, progression, event, eventPlayer)) {  // check relevant block (and check progress)
			return false;
		}
		// If the setting is unset or unreadable this falls back to true, which allows player-placed crops,
		// matching the declared default.
		if (!object.directParseOrElse("allow_player_blocks", call, true) && BoardLocalPlayerBlocksQC.inst().wasPlacedByPlayer(event.getBlock())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> block was placed by player");
			// The message is sent only if one is configured.
			object.<Text>directParseAndIfPresentDo("allow_player_blocks_error_message", call, text -> text.send(eventPlayer));
			return false;
		}
		return true;
	}
 
}
