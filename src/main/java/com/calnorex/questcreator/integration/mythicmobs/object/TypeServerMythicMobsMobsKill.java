/*
 * Timer action that removes MythicMobs mobs standing inside a configured position, limited per
 * goal. Both performEffectsAndAlterProgression and performInstantEffects resolve the position and
 * its world, using the first given player's world when the position has none. They then call kill,
 * which walks the active mobs and removes each one inside the position that fits a goal with count
 * left. The progression variant then completes its default part whether or not any mob was
 * removed.
 */
package com.calnorex.questcreator.integration.mythicmobs.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mythicmobs.element.ElementMythicMobsObjective;
import com.calnorex.questcreator.integration.mythicmobs.element.ElementMythicMobsObjectiveList;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.ActiveMob;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class TypeServerMythicMobsMobsKill extends QuestObjectTypeTimerAction {

	public TypeServerMythicMobsMobsKill(String id) {
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// settings
	
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Keeps the settings the parent adds and then appends the goals list.
		super.doFillSettingsElements(object);
		object.add(new ElementMythicMobsObjectiveList(object, "goals", false, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		object.<Position>directParseAndIfPresentDo("position", call, position -> {
			World world = position.getWorld();
			// The first online player's world is used only when the position has no world; with no
			// world and no players, nothing is removed and only a log line is written.
			if (world == null && !playersOnline.isEmpty()) world = playersOnline.get(0).getWorld();
			if (world != null) {
				kill(position, object.getElementAs("goals"), world, call);
			} else {
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, no world found");
			}
		});
		// Runs even when the position could not be parsed, so the object completes either way.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			World world = position.getWorld();
			if (world == null && !players.isEmpty()) world = players.get(0).getWorld();
			if (world != null) {
				kill(position, object.getElementAs("goals"), world, replacer);
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, no world found");
			}
		});
	}

	/**
	 * The Replacer resolves each goal's count and is handed to each goal's match test.
	 */
	private void kill(Position position, ElementMythicMobsObjectiveList mobs, World world, Replacer replacer) {
		// build targets
		Map<ElementMythicMobsObjective, Double> targets = new HashMap<>();
		// A goal that cannot be parsed becomes Double.MAX_VALUE, so every fitting mob in the
		// position is removed for it.
		mobs.values().forEach(target -> targets.put(target, target.getGoal().parse(replacer).orElse(Double.MAX_VALUE)));
		// loop
		for (ActiveMob mob : CollectionUtils.asList(MythicMobs.inst().getMobManager().getActiveMobs())) {
			// check position
			if (mob.getEntity().getBukkitEntity() != null && position.match(mob.getEntity().getBukkitEntity().getLocation())) {
				// search for matching target
				for (ElementMythicMobsObjective target : targets.keySet()) {
					// A goal needs at least 1 left to take a mob: with a goal of 2.5 the count
					// goes 2.5 to 1.5 to 0.5, and a third mob is refused, so 2 are removed; a goal
					// of 0 removes none.
					if (target.match(mob, replacer) && targets.get(target) >= 1D) {
						// remove mob
						mob.getEntity().remove();
						// The mob is also unregistered so the mob manager stops tracking it once
						// its entity is removed.
						MythicMobs.inst().getMobManager().unregisterActiveMob(mob);
						// check target limit
						if (targets.get(target) - 1D < 0) {
							targets.remove(target);
						} else {
							targets.put(target, targets.get(target) - 1D);
						}
						// Each mob is counted against only the first fitting goal that still has
						// room.
						break;
					}
				}
			}
		}
	}

}
