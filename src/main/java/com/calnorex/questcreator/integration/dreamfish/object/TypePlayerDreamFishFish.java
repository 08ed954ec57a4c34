/*
 * Tracks a fishing quest object driven by the DreamFish catch event, with each configured
 * objective as a separate progression part keyed by its id. buildGoals creates those parts. match
 * finds the objective for a catch and caches it in matchingFishes, keyed by the event.
 * performEffectsAndAlterProgression removes that entry, adds one to the part and may cancel the
 * event. The two calls must run in that order for the same event, because the second only sees
 * what the first stored.
 */
package com.calnorex.questcreator.integration.dreamfish.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.dreamfish.element.ElementDreamFishObjective;
import com.calnorex.questcreator.integration.dreamfish.element.ElementDreamFishObjectiveList;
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
import com.praya.dreamfish.event.PlayerCatchFishEvent;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class TypePlayerDreamFishFish extends QuestObjectTypeEvent<PlayerCatchFishEvent> {

	/**
	 * Registered once for the class, naming getPlayer as the method that yields the event's
	 * player.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerCatchFishEvent.class, "getPlayer");

	public TypePlayerDreamFishFish(String id) {
		super(id, CommonMats.FISHING_ROD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// goals is required and built with initial progression allowed, so every entry has the
		// initial_progression field that buildGoals reads.
		object.add(new ElementDreamFishObjectiveList(object, "goals", true, Need.required(), TextEditorQC.descriptionIntegrationDreamFishObjectives));
	}

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementDreamFishObjectiveList items = (ElementDreamFishObjectiveList) object.getElementAs("goals");
		// With no objectives, a default progression with both values at 1 is used. Otherwise each
		// objective becomes a part; for example, initial 0 and goal 5 needs five matching catches,
		// and an unset value counts as 0.
		if (items.isEmpty()) progression.setDefault(1d, 1d);
		else items.values().forEach(item -> progression.setPart(item.getId(), item.getInitialProgression().parse(quest).orElse(0d), item.getGoal().parse(quest).orElse(0d)));
		return progression;
	}

	// validation

	protected RWWeakHashMap<PlayerCatchFishEvent, ElementDreamFishObjective> matchingFishes = new RWWeakHashMap<>(5, 1f);

	/**
	 * Stores the first objective whose fish list holds the caught fish (ignoring case) or is empty, keyed by
	 * the event. performEffectsAndAlterProgression picks it up from there. When fish lists
	 * overlap, the earlier objective wins.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerCatchFishEvent event, Player eventPlayer) {
		ElementDreamFishObjectiveList fishes = object.getElementAs("goals");
		ElementDreamFishObjective match = fishes.values().stream().filter(fish -> !fish.getFishes().readContains() || CollectionUtils.containsIgnoreCase(fish.getFishes().parse(call).orEmptyList(), event.getFish())).findFirst().orElse(null);
		if (match == null) {
			// Nothing is cached for an unmatched catch.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching fish found for " + event.getFish());
			return false;
		}
		// The event object is the key, so the later step must receive this same event instance to
		// find the match.
		matchingFishes.put(event, match);
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerCatchFishEvent event, Player eventPlayer) {
		// remove reads and clears the entry at once, so each cached match is used at most once.
		ElementDreamFishObjective matching = matchingFishes.remove(event);
		if (matching != null) {
			// Each catch adds 1 to the matched objective's part; with a goal of 3, three matching
			// catches reach it.
			progression.alterPart(matching.getId(), 1);
			// An unset take counts as false, leaving the event uncancelled.
			if (matching.getTake().parse(call).orElse(false)) {
				event.setCancelled(true);
			}
		} else {
			// Reached when no cached match exists for this event; the new Error gives the log a
			// stack trace.
			QuestCreator.inst().getMainLogger().error("Found null matching fish for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

}
