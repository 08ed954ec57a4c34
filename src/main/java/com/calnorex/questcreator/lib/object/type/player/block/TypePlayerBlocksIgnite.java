/*
 * Counts blocks set on fire by a player. It reuses the single-block objective matching, with the
 * block state read from the event's getOnFire method. After the parent match succeeds, it can also
 * reject blocks that WorkerQC reports as already ignited by a player, and send an optional
 * message. The two extra settings added after the parent's goals list control this check.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.event.blockstate.PlayerBlockStateIgniteEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;

public class TypePlayerBlocksIgnite extends AbstractTypePlayerBlocks<PlayerBlockStateIgniteEvent> {

	// ----- base
	public TypePlayerBlocksIgnite(String id) {
		// "getOnFire" is the event method invoked by reflection to get the block state that is
		// compared against the objectives.
		super(id, CommonMats.NETHERRACK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().BLOCK_IGNITE, "getOnFire");
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addBoolean("allow_player_blocks", Need.optional(true), TextEditorQC.descriptionObjectTypePlayerBlocksIgniteAllowPlayerBlocks);
		object.addText("allow_player_blocks_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerBlocksIgniteAllowPlayerBlocksErrorMessage);
	}

	// ----- event
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerBlockStateIgniteEvent event, Player eventPlayer) {
		// The parent check runs first, so the player-ignition rule applies only to blocks that
		// already match an incomplete objective. While allow_player_blocks is true, as it is by
		// default, wasIgnitedByPlayer is never called.
		if (super.match(object, call, progression, event, eventPlayer)) {
			// options
			boolean allowPlayerBlocks = object.directParseOrElse("allow_player_blocks", call, true);
			// block was ignited by player
			if (!allowPlayerBlocks && WorkerQC.inst().wasIgnitedByPlayer(event.getOnFire())) {
				WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> block was already ignited by player");
				object.<Text>directParseAndIfPresentDo("allow_player_blocks_error_message", call, text -> text.send(eventPlayer));
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

}
