/*
 * Quest objective type that counts a player turning dirt-like ground into a dirt path with a
 * shovel, driven by block place events. The match method applies its checks in a fixed order and
 * stops at the first failure, logging why. First the new block must be a dirt path, then the
 * replaced block must be dirt-like, then the held item must be a shovel. After that come the
 * inherited checks and the optional player-placed block rule, which uses the two settings added
 * here.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.BoardLocalPlayerBlocksQC;
import com.calnorex.questcreator.lib.event.blockstate.BlockStatePlaceEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;

import org.bukkit.entity.Player;

public class TypePlayerMakePaths extends AbstractTypePlayerBlocks<BlockStatePlaceEvent> {

	/**
	 * Resolved once when the class loads; orElse(null) leaves it null if the name doesn't resolve,
	 * and then the equality check in match rejects every block.
	 */
	private static final Mat MAT_DIRTH_PATH = Mat.firstFromIdOrDataName("DIRT_PATH").orElse(null);

	public TypePlayerMakePaths(String id) {
		super(id, MAT_DIRTH_PATH, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().BLOCK_PLACE, "getBlock");
	}

	// ----- settings

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Defaults to true, so paths made on player-placed blocks count unless the quest sets this
		// to false.
		object.addBoolean("allow_player_blocks", Need.optional(true), TextEditorQC.descriptionObjectTypePlayerBlocksStripAllowPlayerBlocks);
		// Optional message sent to the player when a path is refused because its block was placed
		// by a player.
		object.addText("allow_player_blocks_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerBlocksStripAllowPlayerBlocksErrorMessage);
	}

	// ----- gameplay

	private static final List<String> ACCEPTED_CONTAINS = CollectionUtils.asList("GRASS_BLOCK", "CORSE_DIRT", "PODZOL", "ROOTED_DIRT", "DIRT", "MYCELIUM");

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, BlockStatePlaceEvent event, Player eventPlayer) {
		// orAir makes an unresolved block compare as air, so it fails the path check instead of
		// throwing.
		Mat newMat = Mat.fromBlock(event.getBlock()).orAir();

		/* check new block */

		// bad block
		if (!newMat.equals(MAT_DIRTH_PATH)) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found block " + newMat + " isn't a dirt path");
			return false;
		}

		/* check old block */

		Mat oldMat = Mat.fromBlock(event.getReplacedBlock()).orElse(null);
		// Upper-cased so the substring test below compares against the upper-case fragments in the
		// accepted list.
		String oldMatStr = oldMat == null ? null : oldMat.getData().getDataName().toUpperCase();
		// Substring match, so for example "COARSE_DIRT" is accepted because it contains "DIRT"; an
		// unresolved replaced block is rejected.
		if (oldMatStr == null || ACCEPTED_CONTAINS.stream().noneMatch(contains -> oldMatStr.contains(contains))) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found replaced block " + oldMat + " isn't a dirt path");
			return false;
		}

		/* check item */

		Mat itemMat = Mat.fromItem(event.getItemInHand()).orElse(null);
		// Any item whose name contains "_SHOVEL", such as "IRON_SHOVEL", passes; an empty or
		// unresolved hand fails.
		if (itemMat == null || !itemMat.getData().getDataName().toUpperCase().contains("_SHOVEL")) { // shovel
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found item " + itemMat + " isn't a shovel");
			return false;
		}

		/* check default */

		if (!super.match(object, call, progression, event, eventPlayer)) {
			return false;
		}
		// player block without permission
		if (!object.directParseOrElse("allow_player_blocks", call, true) && BoardLocalPlayerBlocksQC.inst().wasPlacedByPlayer(event.getBlock())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> block was placed by player");
			// The message is sent only if the option parses to a value.
			object.<Text>directParseAndIfPresentDo("allow_player_blocks_error_message", call, text -> text.send(eventPlayer));
			return false;
		}

		return true;
	}

}
