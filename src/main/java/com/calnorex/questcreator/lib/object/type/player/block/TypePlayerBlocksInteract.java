/*
 * Quest objective type that progresses when a player interacts with a block, fed by the
 * block-interact registry entry. match runs its filters in a fixed order: main hand only, then the
 * inherited block checks, then an optional click type, then a per-progression record of block
 * locations already counted, then a placed-by-player check. The record lives in sameBlocks, a weak
 * map keyed by progression, so a progression's entry can be dropped once nothing else references
 * that progression. The last two filters send their optional configured message to the player
 * before rejecting.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.serialization.Serializer;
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

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;

public class TypePlayerBlocksInteract extends AbstractTypePlayerBlocks<BlockStateInteractEvent> {

	public TypePlayerBlocksInteract(String id) {
		super(id, CommonMats.DIRT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().BLOCK_INTERACT, "getBlock");
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// When click_type is unset, every action passes the click filter in match.
		object.addPhysicalClickType("click_type", Need.optional(), TextEditorQC.descriptionObjectTypePlayerBlocksInteractClickType);
		object.addBoolean("allow_player_blocks", Need.optional(true), TextEditorQC.descriptionObjectTypePlayerBlocksInteractAllowPlayerBlocks);
		object.addText("allow_player_blocks_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerBlocksInteractAllowPlayerBlocksErrorMessage);
		object.addBoolean("allow_same_blocks", Need.optional(true), TextEditorQC.descriptionObjectTypePlayerBlocksInteractAllowSameBlocks);
		object.addText("allow_same_blocks_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerBlocksInteractAllowSameBlocksErrorMessage);
	}

	/**
	 * Maps each progression to the serialized locations of blocks it has already counted. A set is
	 * created and filled only when allow_same_blocks is false.
	 */
	private WeakHashMap<ObjectProgression, Set<String>> sameBlocks = new WeakHashMap<>(1);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, BlockStateInteractEvent event, Player eventPlayer) {
		// not main hand
		if (Version.ATLEAST_1_9 && event.getEvent().getHand() != null && !event.getEvent().getHand().toString().equals("HAND")) {
			// The hand is checked only on 1.9 and later, and a null hand passes, so only a
			// non-null hand other than HAND rejects here.
			return false;
		}

		// super
		if (!super.match(object, call, progression, event, eventPlayer)) {
			// The inherited checks run before the settings below, so a block they reject is never
			// recorded in sameBlocks.
			return false;
		}

		// click type
		PhysicalClickType clickType = object.directParseOrNull("click_type", call);
		// This is a substring test on the action's name: any click type whose name appears inside
		// the action name matches.
		if (clickType != null && !event.getEvent().getAction().toString().contains(clickType.toString())) {
			return false;
		}

		// same block
		if (!object.<Boolean>directParseOrElse("allow_same_blocks", call, true) && !sameBlocks.computeIfAbsent(progression, __ -> new HashSet<>()).add(Serializer.LOCATION.serialize(event.getBlock().getLocation()))) {
			// Set.add returns false when the serialized location is already present, so the first
			// interaction at a location counts and later ones are rejected here. The location is
			// recorded before the player-block check below, so it stays recorded even if that
			// check rejects the event.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> block already progressed");
			object.<Text>directParseAndIfPresentDo("allow_same_blocks_error_message", call, text -> text.send(eventPlayer));
			return false;
		}

		// player block
		if (!object.<Boolean>directParseOrElse("allow_player_blocks", call, true) && BoardLocalPlayerBlocksQC.inst().wasPlacedByPlayer(event.getBlock())) {
			// With allow_player_blocks at its default of true, this check is skipped and the board
			// is not queried.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> block was placed by player");
			object.<Text>directParseAndIfPresentDo("allow_player_blocks_error_message", call, text -> text.send(eventPlayer));
			return false;
		}

		// Every enabled filter passed.
		return true;
	}

}
