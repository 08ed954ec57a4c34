/*
 * Quest object type that advances progress when a MythicMobs mob dies within a configurable
 * distance of a quest player. The settings hold a goals list and a max_distance with a default of
 * 16, and buildGoals turns each goal into its own progression part. Each event passes through
 * match, which rejects mobs that are too far or fit no goal and stores the fitting goal in
 * matchingMobs keyed by the event. performEffectsAndAlterProgression then takes that entry back
 * out and adds 1 to the goal's part, so it relies on match having run for the same event object
 * first.
 */
package com.calnorex.questcreator.integration.mythicmobs.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mythicmobs.element.ElementMythicMobsObjective;
import com.calnorex.questcreator.integration.mythicmobs.element.ElementMythicMobsObjectiveList;
import com.calnorex.questcreator.integration.mythicmobs.event.MythicMobDeathNearPlayerEvent;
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

	// static
	
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(MythicMobDeathNearPlayerEvent.class, "getPlayer");

	public TypePlayerMythicMobsMobsDeathNearby(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// settings
	
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		object.add(new ElementMythicMobsObjectiveList(object, "goals", true, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));
		// The default of 16 here matches the fallback used in match when the value cannot be
		// parsed for a call.
		object.addDouble("max_distance", Need.optional(16D), TextEditorQC.descriptionIntegrationMythicMobsObjectiveDeathInRadius);
	}

	// object
	
	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementMythicMobsObjectiveList items = object.getElementAs("goals");
		if (items.isEmpty()) {
			// With no goals configured, a single default part is created with both values set to
			// 1.
			progression.setDefault(1D, 1D);
		} else {
			// Each goal becomes a part keyed by its id; an initial value or goal that cannot be
			// parsed for this quest falls back to 0.
			items.values().forEach(item -> progression.setPart(item.getId(), item.getInitialProgression().parse(quest).orElse(0D), item.getGoal().parse(quest).orElse(0D)));
		}
		return progression;
	}

	// action
	
	private RWWeakHashMap<MythicMobDeathNearPlayerEvent, ElementMythicMobsObjective> matchingMobs = new RWWeakHashMap<>(1, 1F);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MythicMobDeathNearPlayerEvent event, Player eventPlayer) {
		// check max distance
		double distance = object.directParseOrElse("max_distance", call, 16D);
		// Bukkit's Location.distance throws IllegalArgumentException when the two locations are in
		// different worlds.
		double dist = eventPlayer.getLocation().distance(event.getDeathEvent().getMob().getEntity().getBukkitEntity().getLocation());
		// The comparison is strict, so with a limit of 16 a mob at 16.0 blocks still counts while
		// one at 16.01 is rejected.
		if (dist > distance) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> mob is too far away, " + NumberUtils.round(dist, 2) + " > " + distance);
			return false;
		}
		// find matching mob
		ElementMythicMobsObjectiveList mobs = object.getElementAs("goals");
		// Goals are tried in list order and the first one that accepts the mob takes the kill;
		// later goals never see it, even if they would also match.
		ElementMythicMobsObjective match = mobs.values().stream()
									   .filter(mob -> mob.match(event.getDeathEvent().getMob(), call))
									   .findFirst().orElse(null);
		if (match == null) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching mob found for " + event.getDeathEvent().getMob().getType().getInternalName() + " (" + event.getDeathEvent().getMob().getType().getDisplayName() + ")");
			return false;
		}
		matchingMobs.put(event, match);
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MythicMobDeathNearPlayerEvent event, Player eventPlayer) {
		// Removing rather than reading the entry lets each matched event count only once and keeps
		// the map from growing.
		ElementMythicMobsObjective matching = matchingMobs.remove(event);
		if (matching != null) {
			// Adds one kill to the matched goal's part, for example taking a goal with id zombie
			// from 3 to 4.
			progression.alterPart(matching.getId(), 1D);
		} else {
			// The new Error only supplies a stack trace for the log; the kill is dropped and
			// progression stays unchanged.
			QuestCreator.inst().getMainLogger().error("Found null matching mob for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

}
