/*
 * Quest object type that counts MythicMobs deaths toward goals, with no distance check between the
 * player and the mob. buildGoals turns each configured goal into its own progression part. For
 * each event, match finds the first goal that accepts the dead mob and stores it in matchingMobs
 * keyed by that event. performEffectsAndAlterProgression then removes the entry and adds 1 to that
 * goal's part, so it depends on match having stored a goal for the same event object.
 */
package com.calnorex.questcreator.integration.mythicmobs.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mythicmobs.IntegrationInstanceMythicMobs;
import com.calnorex.questcreator.integration.mythicmobs.element.ElementMythicMobsObjective;
import com.calnorex.questcreator.integration.mythicmobs.element.ElementMythicMobsObjectiveList;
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
		// Listens to the shared mob death event held by IntegrationInstanceMythicMobs instead of
		// registering an event of its own.
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, IntegrationInstanceMythicMobs.EVENT_MOB_DEATH);
	}

	// settings
	
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		object.add(new ElementMythicMobsObjectiveList(object, "goals", true, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));
	}

	// object
	
	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementMythicMobsObjectiveList items = object.getElementAs("goals");
		if (items.isEmpty()) {
			// An empty goals list yields a single default part with both values set to 1.
			progression.setDefault(1D, 1D);
		} else {
			// Parts are keyed by goal id; an initial value or goal that cannot be parsed falls
			// back to 0.
			items.values().forEach(item -> progression.setPart(item.getId(), item.getInitialProgression().parse(quest).orElse(0D), item.getGoal().parse(quest).orElse(0D)));
		}
		return progression;
	}

	// action
	
	private RWWeakHashMap<MythicMobDeathEvent, ElementMythicMobsObjective> matchingMobs = new RWWeakHashMap<>(1, 1F);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MythicMobDeathEvent event, Player eventPlayer) {
		// find matching mob
		ElementMythicMobsObjectiveList mobs = object.getElementAs("goals");
		// Goals are tried in list order; the first accepting goal receives the kill, even if a
		// later goal would also match.
		ElementMythicMobsObjective match = mobs.values().stream().filter(mob -> mob.match(event.getMob(), call)).findFirst().orElse(null);
		if (match == null) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching mob found for " + event.getMob().getType().getInternalName() + " (" + event.getMob().getType().getDisplayName() + ")");
			return false;
		}
		// Stored only after a goal accepts the mob, so events rejected here leave no entry behind.
		matchingMobs.put(event, match);
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MythicMobDeathEvent event, Player eventPlayer) {
		// The entry is removed so the same event cannot be counted twice.
		ElementMythicMobsObjective matching = matchingMobs.remove(event);
		if (matching != null) {
			// Adds one kill to the matched goal's part.
			progression.alterPart(matching.getId(), 1D);
		} else {
			// Logged with a stack trace when no goal was stored for this event; progression is
			// left unchanged.
			QuestCreator.inst().getMainLogger().error("Found null matching mob for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

}
