/*
 * Turns events that carry a single block state into progress on a configurable list of block
 * objectives. The block state is pulled from the event by calling, through reflection, a
 * no-argument method whose name the subclass passes to the constructor. match picks the objective
 * that counts and stores it in matchingBlocks under the event. performEffectsAndAlterProgression
 * later removes that entry and adds one to the objective's part, so both calls must run for the
 * same event, in that order.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.element.container.ElementBlockObjective;
import com.calnorex.questcreator.lib.element.list.ElementBlockObjectiveList;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.HashMap;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@SuppressWarnings("unchecked")
public abstract class AbstractTypePlayerBlocks<T extends Event> extends QuestObjectTypeEvent<T> {

	// base
	private final String getBlockStateMethod;

	public AbstractTypePlayerBlocks(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, QuestObjectEvent<T> event, String getBlockStateMethod) {
		super(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions, event);
		this.getBlockStateMethod = getBlockStateMethod;
	}

	// ----- get block state
	private BlockState getBlockState(Event event) {
		try {
			// Any failure yields null instead of throwing, including a missing method or a return
			// value that is not a BlockState, and match treats null as no match.
			return (BlockState) ReflectionObject.of(event).invokeMethod(getBlockStateMethod).orNull();
		} catch (Throwable ignored) {
			return null;
		}
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		object.add(new ElementBlockObjectiveList(object, "goals", true, true, Need.required(), TextEditorQC.descriptionObjectTypeGenericBlockObjectives));
	}

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementBlockObjectiveList blocks = (ElementBlockObjectiveList) object.getElementAs("goals");
		// With no objectives, the progression gets one default part set through setDefault(1, 1).
		// Otherwise each objective gets its own part, keyed by its id.
		if (blocks.isEmpty()) {
			progression.setDefault(1, 1);
		} else {
			// Initial progression and goal are parsed per quest and fall back to 0 when parsing
			// gives nothing. For example, an objective with goal 10 and no initial value becomes
			// the part (0, 10).
			blocks.values().forEach(block -> progression.setPart(block.getId(), block.getInitialProgression().parse(quest).orElse(0D), block.getGoal().parse(quest).orElse(0D)));
		}
		return progression;
	}

	// ----- event
	private RWWeakHashMap<T, ElementBlockObjective> matchingBlocks = new RWWeakHashMap<>(1, 1f);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, T event, Player eventPlayer) {
		BlockState eventBlock = getBlockState(event);
		if (eventBlock == null) {
			return false;
		}

		// Objectives are tried in list order and completed parts are skipped, so the first
		// incomplete objective that accepts the block wins and only that one advances. If A and B
		// both accept stone and A is complete, B gets the event.
		ElementBlockObjectiveList blocks = (ElementBlockObjectiveList) object.getElementAs("goals");

		// try to match not completed among all blocks
		ElementBlockObjective matchingBlock = blocks.values().stream().filter(b -> !progression.isComplete(b.getId())).filter(b -> b.match(eventBlock, call)).findFirst().orElse(null);
		if (matchingBlock == null) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching block found for " + Mat.fromBlock(eventBlock).orAir() + ", expected one of " + blocks.values().stream().flatMap(obj -> obj.getTypes().parseGeneric().orEmptyList().stream()).collect(Collectors.toList()));
			return false;
		}

		// ok
		matchingBlocks.put(event, matchingBlock);
		// The stored objective is the hand-off to performEffectsAndAlterProgression. Returning
		// true without storing it would make that step log an error instead of adding progress.
		return true;
	}

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, T event, Player eventPlayer) {
		return getBlockState(event).getLocation();
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, T event, Player eventPlayer) {
		// remove rather than get, so each stored match is used once and the event's entry does not
		// stay in the map.
		ElementBlockObjective matchingBlock = matchingBlocks.remove(event);
		if (matchingBlock != null) {
			progression.alterPart(matchingBlock.getId(), 1);
		} else {
			// Reaching here means no match was stored for this event. The Error is created only to
			// attach a stack trace to the log entry.
			QuestCreator.inst().getMainLogger().error("Found null matching block for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

}
