/*
 * Quest object type that advances when a MythicMobs mob dies within a set radius of a quest
 * player, driven by MythicMobDeathNearPlayerEvent. Settings hold a required goals list and a
 * max_distance defaulting to 16. buildGoals creates one progression part per goal entry. match
 * checks distance and then picks the first entry the mob satisfies, and
 * performEffectsAndAlterProgression adds one to that entry's part. The chosen entry passes between
 * the two through matchingMobs, keyed by the event, so match must run first for each event.
 */
package com.calnorex.questcreator.integration.mythicmobs.v5.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mythicmobs.v5.element.ElementMythicMobsObjective;
import com.calnorex.questcreator.integration.mythicmobs.v5.element.ElementMythicMobsObjectiveList;
import com.calnorex.questcreator.integration.mythicmobs.v5.event.MythicMobDeathNearPlayerEvent;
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

	// event
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(MythicMobDeathNearPlayerEvent.class, "getPlayer");

	public TypePlayerMythicMobsMobsDeathNearby(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// --------------------------------------------------
	// Quest object settings elements
	// --------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// goals list
		object.add(new ElementMythicMobsObjectiveList(object, "goals", true, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));

		// max distance
		object.addDouble("max_distance", Need.optional(16d), TextEditorQC.descriptionIntegrationMythicMobsObjectiveDeathInRadius);
	}
	
	// --------------------------------------------------
	// Progression building
	// --------------------------------------------------

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementMythicMobsObjectiveList items = object.getElementAs("goals");
		// With no entries a single default part with values 1 and 1 is set. Otherwise each entry
		// id gets a part starting at its initial progression (0 if it does not parse) and aiming
		// at its goal (0 if it does not parse).
		if (items.isEmpty()) {
			progression.setDefault(1d, 1d);
		} else {
			// getInitialProgression is non-null here only because the goals list is created with
			// allowInitialProgression true.
			items.values().forEach(item -> progression.setPart(item.getId(), item.getInitialProgression().parse(quest).orElse(0d), item.getGoal().parse(quest).orElse(0d)));
		}
		return progression;
	}

	// --------------------------------------------------
	// Events management
	// --------------------------------------------------

	private RWWeakHashMap<MythicMobDeathNearPlayerEvent, ElementMythicMobsObjective> matchingMobs = new RWWeakHashMap<>(1, 1f);

	/**
	 * Returns false without recording anything when the mob is too far away or no entry matches.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MythicMobDeathNearPlayerEvent event, Player eventPlayer) {
		// max distance
		double distance = (double) object.directParseOrElse("max_distance", call, 16d);
		double dist = eventPlayer.getLocation().distance(event.getDeathEvent().getMob().getEntity().getBukkitEntity().getLocation());
		// A mob exactly at the limit still counts; with the default 16, a death 16.5 blocks away
		// is rejected.
		if (dist > distance) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> mob is too far away, " + NumberUtils.round(dist, 2) + " > " + distance);
			return false;
		}
		// goals list
		ElementMythicMobsObjectiveList mobs = object.getElementAs("goals");
		// Entries are tested in the list's order and the first one the mob satisfies gets the
		// progress, even if later entries match too.
		ElementMythicMobsObjective match = mobs.values().stream().filter(mob -> mob.match(event.getDeathEvent().getMob(), call)).findFirst().orElse(null);
		if (match == null) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching mob found for " + event.getDeathEvent().getMob().getType().getInternalName() + " (" + event.getDeathEvent().getMob().getType().getDisplayName() + ")");
			return false;
		}
		// Keyed by the event object, so the entry reaches performEffectsAndAlterProgression for
		// this same event.
		matchingMobs.put(event, match);
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MythicMobDeathNearPlayerEvent event, Player eventPlayer) {
		// Removing the entry means a second call for the same event finds nothing and logs an
		// error instead of counting twice.
		ElementMythicMobsObjective matching = matchingMobs.remove(event);
		if (matching != null) {
			// Each death adds 1 to the part named after the matched entry's id.
			progression.alterPart(matching.getId(), 1d);
		} else {
			// The new Error puts a stack trace in the log for this case.
			QuestCreator.inst().getMainLogger().error("Found null matching mob for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

}
