/*
 * Counts MythicMobs deaths that happen within a set radius of a quest player, with progress kept
 * separately for each configured goal. buildGoals gives each goal its own progression part, and
 * gives a single 1/1 default part when no goals are set. For each event, match first checks the
 * distance and then looks for the first goal that accepts the dead mob. It stores that goal in
 * matchingMobs, keyed by the event instance. performEffectsAndAlterProgression then takes that
 * entry back out and adds 1 to the goal's part. Because of this, it only advances progress after
 * match has returned true for the same event object.
 */
package com.calnorex.questcreator.integration.mythicmobs.v4.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mythicmobs.v4.element.ElementMythicMobsObjective;
import com.calnorex.questcreator.integration.mythicmobs.v4.element.ElementMythicMobsObjectiveList;
import com.calnorex.questcreator.integration.mythicmobs.v4.event.MythicMobDeathNearPlayerEvent;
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

import java.util.HashMap;

import org.bukkit.entity.Player;

public class TypePlayerMythicMobsMobsDeathNearby extends QuestObjectTypeEvent<MythicMobDeathNearPlayerEvent> {

	/**
	 * Registers the nearby-death event with the shared registry under this type; the string
	 * matches the event's getPlayer accessor.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(MythicMobDeathNearPlayerEvent.class, "getPlayer");
	
	public TypePlayerMythicMobsMobsDeathNearby(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Goals are required; max_distance is optional and defaults to 16, the same fallback that
		// match uses.
		object.add(new ElementMythicMobsObjectiveList(object, "goals", true, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));
		object.addDouble("max_distance", Need.optional(16d), TextEditorQC.descriptionIntegrationMythicMobsObjectiveDeathInRadius);
	}

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementMythicMobsObjectiveList items = object.getElementAs("goals");
		// An empty goal list still yields a usable progression: one default part with progress 1
		// and goal 1.
		if (items.isEmpty()) {
			progression.setDefault(1d, 1d);
		} else {
			// Each goal's part is keyed by its id; a value that does not parse for this quest
			// becomes 0, so an unparsable goal gives a target of 0.
			items.values().forEach(item -> progression.setPart(item.getId(), item.getInitialProgression().parse(quest).orElse(0d), item.getGoal().parse(quest).orElse(0d)));
		}
		return progression;
	}

	// ----------------------------------------
	// Match and effects
	// ----------------------------------------

	private RWWeakHashMap<MythicMobDeathNearPlayerEvent, ElementMythicMobsObjective> matchingMobs = new RWWeakHashMap<>(1, 1f);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MythicMobDeathNearPlayerEvent event, Player eventPlayer) {
		// The radius is parsed per call, so it can vary between quests; if it cannot be resolved
		// it falls back to 16.
		double distance = object.directParseOrElse("max_distance", call, 16d);
		// The distance is measured between the player's current location and the dead mob's Bukkit
		// entity location.
		double dist = eventPlayer.getLocation().distance(event.getDeathEvent().getMob().getEntity().getBukkitEntity().getLocation());
		// The test is strict: with a radius of 16, a death 16.0 blocks away passes and one 16.01
		// away is rejected.
		if (dist > distance) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> mob is too far away, " + NumberUtils.round(dist, 2) + " > " + distance);
			return false;
		}

		// check if event matches
		ElementMythicMobsObjectiveList mobs = object.getElementAs("goals");
		// Only the first goal that the stream yields and that accepts the mob is kept, so a mob
		// matching two goals advances only one of them.
		ElementMythicMobsObjective match = mobs.values().stream().filter(mob -> mob.match(event.getDeathEvent().getMob(), call)).findFirst().orElse(null);
		if (match != null) {
			// The chosen goal is remembered for performEffectsAndAlterProgression; the weak keys
			// let the entry disappear once the event object is no longer referenced.
			matchingMobs.put(event, match);
			return true;
		} else {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching mob found for " + event.getDeathEvent().getMob().getType().getInternalName() + " (" + event.getDeathEvent().getMob().getType().getDisplayName() + ")");
			return false;
		}
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MythicMobDeathNearPlayerEvent event, Player eventPlayer) {
		// remove rather than get, so a stored match is used once and is not counted again for the
		// same event.
		ElementMythicMobsObjective matching = matchingMobs.remove(event);
		if (matching != null) {
			// Each death adds exactly 1 to the matched goal; for example, a goal of 5 starting at
			// 0 reads 3 after three qualifying deaths.
			progression.alterPart(matching.getId(), 1d);
		} else {
			// With no stored goal, progression stays unchanged; the new Error is passed only so
			// that the log carries a stack trace.
			QuestCreator.inst().getMainLogger().error("Found null matching mob for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}
	
}
