/*
 * Turns block break events, which can carry several block states, into progress on block
 * objectives, optionally refusing blocks recorded as placed by a player. match counts how many of
 * the event's blocks each objective takes and stores that map under the event.
 * performEffectsAndAlterProgression then removes the map and adds each count to the objective's
 * part, so the two run in that order for one event. Goals are built as in the single-block types:
 * a default part (1, 1) with no objectives, otherwise one part per objective.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.BoardLocalPlayerBlocksQC;
import com.calnorex.questcreator.lib.element.container.ElementBlockObjective;
import com.calnorex.questcreator.lib.element.list.ElementBlockObjectiveList;
import com.calnorex.questcreator.lib.event.blockstate.BlockStateBreakEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;

public class TypePlayerBlocksBreak extends QuestObjectTypeEvent<BlockStateBreakEvent> {

	// base
	public TypePlayerBlocksBreak(String id) {
		super(id, CommonMats.DIRT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().BLOCK_BREAK);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		object.add(new ElementBlockObjectiveList(object, "goals", true, true, Need.required(), TextEditorQC.descriptionObjectTypeGenericBlockObjectives));
		// allow_player_blocks defaults to true. When it is false, blocks that
		// BoardLocalPlayerBlocksQC reports as placed by a player are skipped, and the optional
		// message below is sent to the player.
		object.addBoolean("allow_player_blocks", Need.optional(true), TextEditorQC.descriptionObjectTypePlayerBlocksBreakAllowPlayerBlocks);
		object.addText("allow_player_blocks_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerBlocksBreakAllowPlayerBlocksErrorMessage);
	}

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementBlockObjectiveList blocks = (ElementBlockObjectiveList) object.getElementAs("goals");
		if (blocks.isEmpty()) {
			progression.setDefault(1, 1);
		} else {
			blocks.values().forEach(block -> progression.setPart(block.getId(), block.getInitialProgression().parse(quest).orElse(0D), block.getGoal().parse(quest).orElse(0D)));
		}
		return progression;
	}

	// ----- event
	private RWWeakHashMap<BlockStateBreakEvent, Map<ElementBlockObjective, Integer>> matchingBlocks = new RWWeakHashMap<>(1, 1f);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, BlockStateBreakEvent event, Player eventPlayer) {
		Map<ElementBlockObjective, Integer> matching = new HashMap<>();
		boolean hadPlayerBlocks = false;

		// options
		boolean allowPlayerBlocks = object.directParseOrElse("allow_player_blocks", call, true);

		ElementBlockObjectiveList blocks = (ElementBlockObjectiveList) object.getElementAs("goals");

		// try to match not completed among all blocks
		for (BlockState eventBlock : event.getBlocks()) {
			// Each block picks the first incomplete objective that accepts it, in list order. The
			// progression is not updated while this loop runs, so all blocks in one event can
			// count toward the same objective.
			ElementBlockObjective matchingBlock = blocks.values().stream().filter(b -> !progression.isComplete(b.getId())).filter(b -> b.match(eventBlock, call)).findFirst().orElse(null);
			if (matchingBlock != null) {
				// check if block could be considered as a player block
				if (!allowPlayerBlocks && BoardLocalPlayerBlocksQC.inst().wasPlacedByPlayer(eventBlock)) {
					hadPlayerBlocks = true;
				} else {
					// Counts add up per objective: three matched stone blocks for objective A give
					// A → 3.
					matching.compute(matchingBlock, (mb, old) -> old == null ? 1 : old + 1);
				}
			}
		}

		// skipped because of player blocks
		if (hadPlayerBlocks) {
			// For example, with allow_player_blocks set to false, take a break of three blocks
			// where two natural blocks match A and one player-placed block also matches. A gets 2,
			// the message is still sent, and match returns true.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> block was placed by player");
			object.<Text>directParseAndIfPresentDo("allow_player_blocks_error_message", call, text -> text.send(eventPlayer));
		}

		// not found
		if (matching.isEmpty()) {
			// The no-match debug line is left out when player blocks were the reason, since that
			// case was already logged above.
			if (!hadPlayerBlocks) {
				WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching block found for " + StringUtils.toTextString(", ", event.getBlocks().stream().<Object>map(state -> Mat.fromBlock(state).orAir())));
			}
			return false;
		}

		// ok
		matchingBlocks.put(event, matching);
		return true;
	}

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, BlockStateBreakEvent event, Player eventPlayer) {
		// The first block state in the event stands for the whole break. An event with no blocks
		// gives null.
		return event.getBlocks().stream().findFirst().map(block -> block.getLocation()).orElse(null);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, BlockStateBreakEvent event, Player eventPlayer) {
		Map<ElementBlockObjective, Integer> matching = matchingBlocks.remove(event);
		if (matching != null) {
			// Each objective's part rises by its stored count, not by one.
			matching.forEach((goal, amount) -> progression.alterPart(goal.getId(), amount));
		} else {
			QuestCreator.inst().getMainLogger().error("Found null matching block for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

}
