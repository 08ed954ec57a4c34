/*
 * Quest object action that moves entities found inside a configured area to random spots of a
 * second position. Both entry points, the progress call and the instant effect, follow the same
 * steps. They resolve "position", take its world or fall back to the first player's, resolve
 * "teleport_position", and hand off to teleport. teleport walks the world's entities and uses up
 * the per-objective counts from "goals". The progress path completes the progression by default
 * whether or not anything was moved.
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

public class TypeServerEntitiesTeleport extends QuestObjectTypeTimerAction {

	public TypeServerEntitiesTeleport(String id) {
		super(id, CommonMats.MINECART, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Each entry is an entity objective whose optional goal number caps how many matching
		// entities it moves; see teleport.
		object.add(new ElementEntityObjectiveList(object, "goals", false, Need.required(), TextEditorQC.descriptionObjectTypeServerEntitiesTeleportEntitiesObjectives));
		object.addPosition("teleport_position", Need.required(), TextEditorQC.descriptionObjectTypeServerEntitiesTeleportTeleportPosition);
	}

	// ----- effectue
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// If "position" does not parse, nothing is moved, but the progression below is still
		// completed.
		object.<Position>directParseAndIfPresentDo("position", call, position -> {
			World positionWorld = position.getWorld();
			// fall back on the first online player's world
			if (positionWorld == null && !playersOnline.isEmpty()) { positionWorld = playersOnline.get(0).getWorld(); }
			World world = positionWorld;
			// teleport entities
			if (world != null) {
				// canFindRandom is checked here because teleport calls findRandom once for every
				// entity it moves.
				object.<Position>directParseAndIfPresentDo("teleport_position", call, teleportPosition -> {
					if (teleportPosition.canFindRandom()) {
						// The call itself is passed as the Replacer, so goals and entity matching
						// are parsed against this call's placeholders.
						teleport(position, teleportPosition, (ElementEntityObjectiveList) object.getElementAs("goals"), world, call);
					} else {
						WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid teleport position, can't find random");
					}
				});
			} else {
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, no world found");
			}
		});
		// Reached whatever the parse outcome, so a missing world or an unusable target position
		// does not hold the branch back.
		progression.completeDefault();
	}

	// ----- effectue
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Same flow as the progress path, but driven by the given Replacer and player list, with
		// no progression to complete.
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			World positionWorld = position.getWorld();
			// fall back on the first player's world
			if (positionWorld == null && !players.isEmpty()) { positionWorld = players.get(0).getWorld(); }
			World world = positionWorld;
			// teleport entities
			if (world != null) {
				object.<Position>directParseAndIfPresentDo("teleport_position", replacer, teleportPosition -> {
					if (teleportPosition.canFindRandom()) {
						teleport(position, teleportPosition, (ElementEntityObjectiveList) object.getElementAs("goals"), world, replacer);
					} else {
						WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid teleport position, can't find random");
					}
				});
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, no world found");
			}
		});
	}

	// ----- util
	private void teleport(Position position, Position teleportPosition, ElementEntityObjectiveList entities, World world, Replacer replacer) {
		// Remaining count per objective. An objective with no parsable goal gets Double.MAX_VALUE,
		// and Double.MAX_VALUE - 1 rounds back to Double.MAX_VALUE, so it is never used up.
		Map<ElementEntityObjective, Double> targets = new HashMap<>();
		entities.values().forEach(target -> targets.put(target, target.getGoal().parse(replacer).orElse(Double.MAX_VALUE)));
		// Each entity inside the area is charged to the first objective that matches it. The map
		// is a HashMap, so when several objectives match the same entity, which one is charged is
		// not fixed.
		entities: for (Entity entity : CollectionUtils.asList(world.getEntities())) {
			if (position.match(entity.getLocation())) {
				for (ElementEntityObjective target : targets.keySet()) {
					if (!target.match(entity, replacer)) {
						continue;
					}

					// A new random spot is drawn for each entity, so moved entities land at
					// different points of the target position.
					entity.teleport(teleportPosition.findRandom());
					// update remaining goal
					double limit = targets.get(target) - 1;
					// Once the count reaches zero the objective is removed and stops matching
					// further entities.
					if (limit <= 0) {
						// Example: a goal of 2 drops to 1 after the first move and to 0 after the
						// second, which removes the objective. A goal of 0 or less still moves one
						// entity, then reaches -1 or lower and is removed.
						targets.remove(target);
					} else {
						targets.put(target, limit);
					}
					// Leaving the key-set loop right after the map changes means its iterator is
					// not used after a removal. It also means each entity is moved and counted at
					// most once.
					continue entities;
				}
			}
		}
	}

}
