/*
 * Damages entities that stand inside a configured position and match the quest object's entity
 * goals. Both entry points, the branch progression call and the instant effect call, follow the
 * same steps. Each parses the position, uses its world or else the first player's world, parses
 * the damage amount and hands off to damage, which scans that world's entities once. The settings
 * registered in doFillSettingsElements under "goals" and "damage" are read back by those same
 * keys. Only the branch path touches progression, and it completes it whatever the outcome.
 */
package com.calnorex.questcreator.lib.object.type.server.entity;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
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
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class TypeServerEntitiesDamage extends QuestObjectTypeTimerAction {

	public TypeServerEntitiesDamage(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject element) {
		super.doFillSettingsElements(element);
		// The keys "goals" and "damage" must stay in step with the lookups in both perform
		// methods, or nothing parses and no damage is dealt.
		element.add(new ElementEntityObjectiveList(element, "goals", false, Need.required(), TextEditorQC.descriptionObjectTypeServerEntitiesDamageEntitiesObjectives));
		element.addDouble("damage", Need.required(), TextEditorQC.descriptionObjectTypeServerEntitiesDamageDamage);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> onlinePlayers) {
		object.<Position>directParseAndIfPresentDo("position", call, position -> {
			World positionWorld = position.getWorld();
			if (positionWorld == null) {
				if (!onlinePlayers.isEmpty()) {
					positionWorld = onlinePlayers.get(0).getWorld();
				}
			}
			// positionWorld is reassigned above, so it is copied into this effectively final local
			// for the damage lambda to capture.
			World world = positionWorld;
			if (world != null) {
				// If the damage value doesn't parse, the lambda is skipped and no entity is hit.
				object.<Double>directParseAndIfPresentDo("damage", call, damage -> damage(position, object.getElementAs("goals"), damage, world, call, onlinePlayers));
			} else {
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, no world found");
			}
		});
		// Sits outside the lambda, so progression completes even when the position doesn't parse
		// or no world is found.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel context, AbstractQuest quest, Replacer replacer, List<Player> players) {
		// Same steps as the branch path, but placeholders come from the replacer and no
		// progression is completed.
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			World positionWorld = position.getWorld();
			if (positionWorld == null) {
				if (!players.isEmpty()) {
					positionWorld = players.get(0).getWorld();
				}
			}
			World world = positionWorld;
			if (world != null) {
				object.<Double>directParseAndIfPresentDo("damage", replacer, damage -> damage(position, object.getElementAs("goals"), damage, world, replacer, players));
			} else {
				WorkerQC.inst().logSpam(quest, null, null, () -> ">>>> invalid position, no world found");
			}
		});
	}

	/**
	 * Entities that match no remaining goal are left alone. Once every goal has run out, the scan
	 * continues but hits nothing.
	 */
	private void damage(Position position, ElementEntityObjectiveList elem, double damage, World world, Replacer replacer, List<Player> players) {
		int damagerIndex = -1;
		// Remaining count per goal. A goal that doesn't parse gets Double.MAX_VALUE and is in
		// effect never used up.
		Map<ElementEntityObjective, Double> goals = new HashMap<>();
		// A goal is counted down once per matched entity and dropped once the count reaches
		// zero. With a parsed goal of 2, two matches are damaged.
		elem.values().forEach(goal -> goals.put(goal, goal.getGoal().parse(replacer).orElse(Double.MAX_VALUE)));
		for (Entity entity : CollectionUtils.asList(world.getEntities())) {
			Damageable damageable = ObjectUtils.castOrNull(entity, Damageable.class);
			if (damageable != null && position.match(entity.getLocation())) {
				for (ElementEntityObjective goal : goals.keySet()) {
					if (goal.match(entity, replacer)) {
						// Counts only matched entities, so the rotation below is not advanced by
						// entities that were filtered out.
						damagerIndex += 1;
						// Damagers rotate through the players in order. With 3 players, the
						// matches are credited to players 0, 1, 2, 0 and so on. An empty player
						// list damages the entity without a damager.
						if (players.isEmpty()) {
							damageable.damage(damage);
						} else {
							damageable.damage(damage, players.get(damagerIndex % players.size()));
						}
						// A fractional goal is in effect rounded up. A goal of 1.5 leaves 0.5
						// after one match and is dropped at -0.5 after the second.
						double goalTarget = goals.get(goal) - 1D;
						if (goalTarget <= 0) {
							goals.remove(goal);
						} else {
							goals.put(goal, goalTarget);
						}
						// Each entity counts against only the first goal it matches and is damaged
						// once. The break also leaves the key-set loop right after a removal,
						// before the HashMap is iterated again.
						break;
					}
				}
			}
		}
	}

}
