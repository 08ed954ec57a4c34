/*
 * Counts player-credited MythicMobs deaths toward per-goal quest progress. It works like the
 * nearby variant but has no distance check, and it listens to the integration's shared mob-death
 * event. match picks the first goal that accepts the dead mob and keeps it in matchingMobs, keyed
 * by that event instance. performEffectsAndAlterProgression removes the stored goal and adds 1 to
 * its progression part. The increment therefore depends on match having run first for the same
 * event.
 */
package com.calnorex.questcreator.integration.mythicmobs.v4.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mythicmobs.v4.IntegrationInstanceMythicMobsV4;
import com.calnorex.questcreator.integration.mythicmobs.v4.element.ElementMythicMobsObjective;
import com.calnorex.questcreator.integration.mythicmobs.v4.element.ElementMythicMobsObjectiveList;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMobDeathEvent;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class TypePlayerMythicMobsMobsKill extends QuestObjectTypeEvent<MythicMobDeathEvent> {

	public TypePlayerMythicMobsMobsKill(String id) {
		// Progress is driven by the mob-death event that the V4 integration instance exposes.
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, IntegrationInstanceMythicMobsV4.EVENT_MOB_DEATH);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		object.add(new ElementMythicMobsObjectiveList(object, "goals", true, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));
	}

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementMythicMobsObjectiveList items = object.getElementAs("goals");
		// With no goals configured, the progression gets a single default part with both progress
		// and goal set to 1.
		if (items.isEmpty()) {
			progression.setDefault(1d, 1d);
		} else {
			// Each goal's progress and target are parsed against the quest; a missing value
			// becomes 0, for both the starting progress and the target.
			items.values().forEach(item -> progression.setPart(item.getId(), item.getInitialProgression().parse(quest).orElse(0d), item.getGoal().parse(quest).orElse(0d)));
		}
		return progression;
	}

	// ----------------------------------------
	// Match and effects
	// ----------------------------------------

	private RWWeakHashMap<MythicMobDeathEvent, ElementMythicMobsObjective> matchingMobs = new RWWeakHashMap<>(1, 1f);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MythicMobDeathEvent event, Player eventPlayer) {
		ElementMythicMobsObjectiveList mobs = object.getElementAs("goals");
		// The search stops at the first goal that accepts the mob, so one death never counts
		// toward more than one goal.
		ElementMythicMobsObjective match = mobs.values().stream().filter(mob -> mob.match(event.getMob(), call)).findFirst().orElse(null);
		if (match != null) {
			// The winning goal is kept only until the effect step claims it; weak keys drop
			// entries whose event is gone.
			matchingMobs.put(event, match);
			return true;
		} else {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching mob found for " + event.getMob().getType().getInternalName() + " (" + event.getMob().getType().getDisplayName() + ")");
			return false;
		}
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MythicMobDeathEvent event, Player eventPlayer) {
		// The entry is removed as it is read, so each event can advance progress at most once.
		ElementMythicMobsObjective matching = matchingMobs.remove(event);
		if (matching != null) {
			// Adds 1 to the matched goal's part; a goal of 10 needs ten matching kills from a
			// start of 0.
			progression.alterPart(matching.getId(), 1d);
		} else {
			// This branch is reached when no goal was stored for this event; it logs with a stack
			// trace and leaves progress as it is.
			QuestCreator.inst().getMainLogger().error("Found null matching mob for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}
	
}
