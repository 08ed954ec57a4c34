/*
 * Quest objective type for stripping logs or wood with an axe and carving pumpkins with shears,
 * listening on the block-place registry entry. match first tests the name of the resulting block's
 * material, then the held item, then runs the inherited checks and an optional placed-by-player
 * filter. Each rejection writes a spam log line, and the player-block rejection also sends the
 * optional error message.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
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

public class TypePlayerBlocksStrip extends AbstractTypePlayerBlocks<BlockStatePlaceEvent> {

	public TypePlayerBlocksStrip(String id) {
		super(id, CommonMats.OAK_LOG, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().BLOCK_PLACE, "getBlock");
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addBoolean("allow_player_blocks", Need.optional(true), TextEditorQC.descriptionObjectTypePlayerBlocksStripAllowPlayerBlocks);
		object.addText("allow_player_blocks_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerBlocksStripAllowPlayerBlocksErrorMessage);
	}

	/**
	 * Besides STRIPPED or CARVED, the block name must contain one of these. For example,
	 * STRIPPED_OAK_LOG has STRIPPED and LOG, and CARVED_PUMPKIN has CARVED and PUMPKIN.
	 */
	private static final List<String> ACCEPTED_CONTAINS = CollectionUtils.asList("WOOD", "LOG", "STEM", "PUMPKIN");

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, BlockStatePlaceEvent event, Player eventPlayer) {
		// block type
		Mat blockMat = Mat.fromBlock(event.getBlock()).orElse(null);
		// Names are upper-cased so the contains tests below do not depend on case; an unknown
		// material leaves matStr null.
		String matStr = blockMat == null ? null : blockMat.getData().getDataName().toUpperCase();
		// Both groups must match: OAK_LOG fails for lacking STRIPPED, while STRIPPED_BIRCH_WOOD
		// passes.
		if (matStr == null || !(matStr.contains("STRIPPED") || matStr.contains("CARVED")) || ACCEPTED_CONTAINS.stream().noneMatch(contains -> matStr.contains(contains))) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found block " + blockMat + " isn't stripped wood/log/pumpkin");
			return false;
		}

		// item type : shears for carved blocks, an axe otherwise
		Mat itemMat = Mat.fromItem(event.getItemInHand()).orElse(null);
		// A carved block needs an item named exactly SHEARS; any other block needs a name
		// containing _AXE. IRON_AXE passes, while IRON_PICKAXE fails because its underscore is
		// followed by P.
		if (itemMat == null || (matStr.contains("CARVED")
				? !itemMat.getData().getDataName().toUpperCase().equals("SHEARS")
				: !itemMat.getData().getDataName().toUpperCase().contains("_AXE"))) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found item " + itemMat + " isn't an axe");
			return false;
		}

		// super
		if (!super.match(object, call, progression, event, eventPlayer)) {
			// The inherited checks run only after the material and item tests have passed.
			return false;
		}

		// player block
		if (!object.<Boolean>directParseOrElse("allow_player_blocks", call, true) && BoardLocalPlayerBlocksQC.inst().wasPlacedByPlayer(event.getBlock())) {
			// Reached only when allow_player_blocks is false and the board records this block as
			// player-placed.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> block was placed by player");
			object.<Text>directParseAndIfPresentDo("allow_player_blocks_error_message", call, text -> text.send(eventPlayer));
			return false;
		}

		return true;
	}

}
