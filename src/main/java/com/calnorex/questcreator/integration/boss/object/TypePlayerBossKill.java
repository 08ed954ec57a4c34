/*
 * Quest object type that progresses when a player kills a boss, with each configured boss
 * objective becoming its own progression part. On a BossDeathEvent, match finds the first
 * objective that accepts the dead boss and stores it in a map keyed by the event.
 * performEffectsAndAlterProgression then removes that entry and adds one to the objective's part.
 * Both calls must therefore happen in that order for the same event instance.
 */
package com.calnorex.questcreator.integration.boss.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.boss.element.ElementBossObjective;
import com.calnorex.questcreator.integration.boss.element.ElementBossObjectiveList;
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
import org.mineacademy.boss.api.event.BossDeathEvent;

public class TypePlayerBossKill extends QuestObjectTypeEvent<BossDeathEvent> {

	/**
	 * Registers BossDeathEvent with the event registry, naming the getEntity and getKiller
	 * accessors.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(BossDeathEvent.class, "getEntity", "getKiller");

	public TypePlayerBossKill(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// -------------------------------------------------
	// Settings
	// -------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Passing true gives every goal an initial_progression field, which buildGoals reads
		// without a null check.
		object.add(new ElementBossObjectiveList(object, "goals", true, Need.required(), TextEditorQC.descriptionIntegrationBossObjectives));
	}

	@Override
	public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
		ObjectProgression progression = new ObjectProgression(new HashMap<>());
		ElementBossObjectiveList bosses = (ElementBossObjectiveList) object.getElementAs("goals");
		// With no goals configured, setDefault(1, 1) is used instead of per-goal parts.
		if (bosses.isEmpty()) {
			progression.setDefault(1, 1);
		} else {
			// Each goal's id names its part, which is seeded from that goal's initial progression
			// and goal, each read as 0 when unset.
			bosses.values().forEach(boss -> progression.setPart(boss.getId(), boss.getInitialProgression().parse(quest).orElse(0d), boss.getGoal().parse(quest).orElse(0d)));
		}
		return progression;
	}

	// -------------------------------------------------
	// Effects
	// -------------------------------------------------

	private RWWeakHashMap<BossDeathEvent, ElementBossObjective> matchingBosses = new RWWeakHashMap<>(1, 1f);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, BossDeathEvent event, Player eventPlayer) {
		ElementBossObjectiveList bosses = (ElementBossObjectiveList) object.getElementAs("goals");
		// An objective with no bosses set accepts any boss, and the first accepting objective
		// wins. For example, an empty objective listed before one naming Zombie takes every Zombie
		// kill.
		ElementBossObjective match = bosses.values().stream()
				.filter(boss -> !boss.getBosses().readContains() || boss.getBosses().parse(call).orEmptyList().stream().anyMatch(b -> b.getName().equals(event.getBoss().getName())))
				.findFirst().orElse(null);

		if (match == null) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> no matching boss found for " + event.getBoss().getName() + " (" + event.getBoss().getSettings().getCustomName() + ")");
			return false;
		}
		matchingBosses.put(event, match);
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, BossDeathEvent event, Player eventPlayer) {
		// Uses remove rather than get, so each stored match is consumed once and does not linger
		// in the map.
		ElementBossObjective matching = matchingBosses.remove(event);
		if (matching != null) {
			progression.alterPart(matching.getId(), 1d);
		} else {
			// Reached when match stored no entry for this event. A new Error is passed so the log
			// records the stack trace.
			QuestCreator.inst().getMainLogger().error("Found null matching boss for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

}
