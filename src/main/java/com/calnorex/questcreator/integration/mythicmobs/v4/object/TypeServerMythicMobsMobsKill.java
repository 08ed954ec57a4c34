/*
 * A timed server-side action that removes MythicMobs active mobs standing inside a configured
 * position, up to a count set for each goal. Both the progression path and the instant path
 * resolve the position and choose a world, then run the same kill routine. kill gives each goal a
 * remaining count and checks each active mob inside the position against the goals in turn. The
 * first goal that accepts a mob removes the mob and uses up one of that goal's count. On the
 * progression path, the default part is always completed, even when nothing was killed.
 */
package com.calnorex.questcreator.integration.mythicmobs.v4.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mythicmobs.v4.element.ElementMythicMobsObjective;
import com.calnorex.questcreator.integration.mythicmobs.v4.element.ElementMythicMobsObjectiveList;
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

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Keeps the settings that the timer-action parent defines before adding the goal list.
		super.doFillSettingsElements(object);
		object.add(new ElementMythicMobsObjectiveList(object, "goals", false, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));
	}

	// ----------------------------------------
	// Effect
	// ----------------------------------------

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// The lambda runs only if the position parses; if it does not, nothing is killed, but
		// progression still completes below.
		object.directParseAndIfPresentDo("position", call, position -> {
			World world = position.getWorld();
			// A position without its own world uses the first online player's world; if the
			// position has no world and nobody is online, there is no fallback.
			if (world == null && !playersOnline.isEmpty()) world = playersOnline.get(0).getWorld();
			if (world != null) {
				kill(position, object.getElementAs("goals"), world, call);
			} else {
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, no world found");
			}
		});
		// Completion does not depend on the kill result, so the object finishes after one run,
		// whether or not any mob was found.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Same world resolution as the progression path, except that the players come from the
		// caller and the placeholders from the replacer.
		object.directParseAndIfPresentDo("position", replacer, position -> {
			World world = position.getWorld();
			if (world == null && !players.isEmpty()) world = players.get(0).getWorld();
			if (world != null) {
				kill(position, object.getElementAs("goals"), world, replacer);
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, no world found");
			}
		});
	}

	private void kill(Position position, ElementMythicMobsObjectiveList mobs, World world, Replacer replacer) {
		Map<ElementMythicMobsObjective, Double> targets = new HashMap<>();
		// A goal with no parsable count gets Double.MAX_VALUE, which in practice removes every
		// matching mob in the area.
		mobs.values().forEach(target -> targets.put(target, target.getGoal().parse(replacer).orElse(Double.MAX_VALUE)));

		// Each active mob is checked once, in the order the list gives.
		for (ActiveMob mob : CollectionUtils.asList(MythicMobs.inst().getMobManager().getActiveMobs())) {
			// Mobs without a Bukkit entity are skipped before the location test, because their
			// location cannot be read.
			if (mob.getEntity().getBukkitEntity() != null && position.match(mob.getEntity().getBukkitEntity().getLocation())) {		
				for (ElementMythicMobsObjective target : targets.keySet()) {
					// Goals are tried in HashMap key order, so when two goals accept the same mob,
					// which one it counts against is not fixed.
					if (target.match(mob, replacer)) {
						// The entity is removed from the world and also unregistered from the mob
						// manager.
						mob.getEntity().remove();
						MythicMobs.inst().getMobManager().unregisterActiveMob(mob);

						// add or remove and break
						double limit = targets.get(target) - 1d;
						// A target whose count reaches 0 is dropped, so later mobs are no
						// longer checked against it.
						if (limit <= 0d) {
							// A count of 1 or less is used up here; a goal of 0 therefore still
							// removes one mob, because 0 - 1 = -1.
							targets.remove(target);
						} else {
							// For example, a count of 3 becomes 2 after the first kill and 1 after
							// the second, and the goal is dropped after the third.
							targets.put(target, limit);
						}
						// The break limits one mob to one goal, and it also ends the keySet loop
						// right after the map changes; continuing that loop would hit a
						// ConcurrentModificationException.
						break;
					}
				}
			}
		}
	}

}
