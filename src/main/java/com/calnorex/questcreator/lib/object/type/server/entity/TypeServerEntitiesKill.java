/*
 * Removes entities inside a configured position that match the quest object's entity goals, with
 * each goal limited to its parsed count. The branch and instant entry points both parse the
 * position and use its world or else the first player's world. They pass the "goals" list
 * registered in doFillSettingsElements to kill, which scans that world's entities once. Unlike the
 * damage variant, any entity type can match and nothing is credited to a player. Only the branch
 * path completes progression, and it does so whatever happened.
 */
package com.calnorex.questcreator.lib.object.type.server.entity;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.element.container.ElementEntityObjective;
import com.calnorex.questcreator.lib.element.list.ElementEntityObjectiveList;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class TypeServerEntitiesKill extends QuestObjectTypeTimerAction {

	public TypeServerEntitiesKill(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The "goals" key must match the lookups in both perform methods.
		object.add(new ElementEntityObjectiveList(object, "goals", false, Need.required(), TextEditorQC.descriptionObjectTypeServerEntitiesKillEntitiesObjectives));
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> onlinePlayers) {
		object.<Position>directParseAndIfPresentDo("position", call, position -> {
			World world = position.getWorld();
			if (world == null) {
				if (!onlinePlayers.isEmpty()) {
					// A position without its own world falls back to the first online player's
					// world. With no players online, the action only logs.
					world = onlinePlayers.get(0).getWorld();
				}
			}
			if (world != null) {
				kill(position, object.getElementAs("goals"), world, call);
			} else {
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, no world found");
			}
		});
		// Sits outside the lambda, so it runs even when the position doesn't parse or no world is
		// found.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel context, AbstractQuest quest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			World world = position.getWorld();
			if (world == null) {
				if (!players.isEmpty()) {
					world = players.get(0).getWorld();
				}
			}
			if (world != null) {
				// Placeholders come from the replacer here, and no progression is completed.
				kill(position, object.getElementAs("goals"), world, replacer);
			} else {
				WorkerQC.inst().logSpam(quest, null, null, () -> ">>>> invalid position, no world found");
			}
		});
	}

	private void kill(Position position, ElementEntityObjectiveList elem, World world, Replacer replacer) {
		// Remaining count per goal. One that doesn't parse becomes Double.MAX_VALUE, so all
		// matching entities in the position are removed.
		Map<ElementEntityObjective, Double> goals = new HashMap<>();
		// A goal is dropped once its count reaches zero. With a parsed goal of 2, two
		// entities are removed.
		elem.values().forEach(goal -> goals.put(goal, goal.getGoal().parse(replacer).orElse(Double.MAX_VALUE)));
		for (Entity entity : CollectionUtils.asList(world.getEntities())) {
			// Only the position and the goals filter entities; there is no check on entity type.
			if (position.match(entity.getLocation())) {
				for (ElementEntityObjective goal : goals.keySet()) {
					if (goal.match(entity, replacer)) {
						// Removed before the count is lowered, so a goal of 1.5 removes two
						// entities and is dropped at -0.5.
						entity.remove();
						double goalTarget = goals.get(goal) - 1D;
						if (goalTarget <= 0) {
							goals.remove(goal);
						} else {
							goals.put(goal, goalTarget);
						}
						// Stops at the first matching goal. It also leaves the key-set loop right
						// after a removal, before the HashMap is iterated again.
						break;
					}
				}
			}
		}
	}

}
