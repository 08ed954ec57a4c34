/*
 * Counts blocks destroyed by TokenEnchant block explosion events toward the per-block goals of a
 * player objective. match tallies each exploded block under the first configured block objective
 * it fits and stores that tally under the event. performEffectsAndAlterProgression then removes
 * the entry and adds each count to the matching progression part. Both calls must run in that
 * order for the same event; otherwise the second finds no tally and logs an error. buildGoals
 * creates one part per configured block, or a single default goal of 1 when the list is empty.
 */
package com.calnorex.questcreator.integration.tokenenchant.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.element.container.ElementBlockObjective;
import com.calnorex.questcreator.lib.element.list.ElementBlockObjectiveList;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.vk2gpz.tokenenchant.event.TEBlockExplodeEvent;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class TypePlayerTokenEnchantBlocksExplode extends QuestObjectTypeEvent<TEBlockExplodeEvent> {

	/**
	 * Registers the explode event and names getPlayer as the method that yields the event's
	 * player.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(TEBlockExplodeEvent.class, "getPlayer");

	public TypePlayerTokenEnchantBlocksExplode(String id) {
		super(id, CommonMats.TNT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ----- settings elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		object.add(new ElementBlockObjectiveList(object, "goals", true, true, Need.required(), TextEditorQC.descriptionObjectTypeGenericBlockObjectives));
	}

	// ----- goals
	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression prog = new ObjectProgression(new HashMap<>());

		ElementBlockObjectiveList blocks = object.<ElementBlockObjectiveList>getElementAs("goals");
		if (blocks.isEmpty()) {
			prog.setDefault(1d, 1d);
		} else {
			// Each block objective becomes a part keyed by its id. An initial progression or goal
			// that fails to parse falls back to 0.
			blocks.values().forEach(block -> prog.setPart(block.getId(), block.getInitialProgression().parse(quest).orElse(0d), block.getGoal().parse(quest).orElse(0d)));
		}
		return prog;
	}

	// -----  match
	private RWWeakHashMap<TEBlockExplodeEvent, Map<ElementBlockObjective, Integer>> matchingBlocks = new RWWeakHashMap<TEBlockExplodeEvent, Map<ElementBlockObjective, Integer>>(1, 1f);

	/**
	 * A block counts toward only the first objective whose match accepts its state, so overlapping
	 * objectives never count the same block twice. For example, three stone and one dirt matching
	 * separate objectives give {stone: 3, dirt: 1}. A tally is stored only when at least one block
	 * matched; returning false stops progression for this event.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression prog, TEBlockExplodeEvent event, Player eventPlayer) {
		Map<ElementBlockObjective, Integer> matching = new HashMap<>();
		ElementBlockObjectiveList blocks = object.<ElementBlockObjectiveList>getElementAs("goals");
		for (Block block : event.blockList()) {
			ElementBlockObjective match = blocks.values().stream().filter(b -> b.match(block.getState(), call)).findFirst().orElse(null);
			if (match != null) {
				// An objective seen for the first time starts at 1, and each later hit adds 1.
				matching.compute(match, (key, curr) -> curr == null ? 1 : curr + 1);
			}
		}
		if (matching.isEmpty()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching blocks found");
			return false;
		}
		// The entry stays here until performEffectsAndAlterProgression removes it for this same
		// event.
		matchingBlocks.put(event, matching);
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression prog, TEBlockExplodeEvent event, Player eventPlayer) {
		// The tally is removed rather than read, so it is applied once and is not kept in the map.
		Map<ElementBlockObjective, Integer> matching = matchingBlocks.remove(event);
		if (matching != null) {
			matching.forEach((objective, count) -> prog.alterPart(objective.getId(), count));
		} else {
			// A missing tally means match stored nothing for this event. The new Error is created
			// only to put a stack trace into the log.
			QuestCreator.inst().getMainLogger().error("Found null matching blocks for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

}
