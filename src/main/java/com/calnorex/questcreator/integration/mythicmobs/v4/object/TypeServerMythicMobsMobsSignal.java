/*
 * Sends a MythicMobs signal to active mobs that stand at a configured position and match the
 * configured objectives. The signal can be sent in two ways: as a progression step driven by a
 * quest call, or as an instant effect driven by a replacer. Both ways resolve the position and a
 * world, then hand off to signal(). Each objective's goal caps how many matching mobs it signals.
 * The progression step always completes by default, whether or not any mob was signalled.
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

@SuppressWarnings("deprecation")
public class TypeServerMythicMobsMobsSignal extends QuestObjectTypeTimerAction {

	public TypeServerMythicMobsMobsSignal(String id) {
		// The position is required, dynamic progression is off, and progression runs on the SYNC
		// thread.
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- settings edit GUI
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// The base type's settings are kept, and two required settings are added: the objective
		// list under "goals" and the signal text.
		super.doFillSettingsElements(object);
		object.add(new ElementMythicMobsObjectiveList(object, "goals", false, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));
		object.addString("signal", Need.required(), TextEditorQC.descriptionIntegrationMythicMobsSignal);
	}

	// ----- effects and progression
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// check
		object.directParseAndIfPresentDo("position", call, pos -> {
			// get world
			World world = pos.getWorld();
			// If the position carries no world, the world of the first online player is used. With
			// no players online, the world stays null and only a log line is written.
			if (world == null && !playersOnline.isEmpty()) {
				world = playersOnline.get(0).getWorld();
			}
			// run
			if (world != null) {
				// The world is copied into a local that is never reassigned, so the lambda below
				// can capture it.
				World runWorld = world;
				// If the "signal" setting does not parse to a value, nothing is sent and no
				// message is logged.
				object.directParseAndIfPresentDo("signal", call, signal -> signal(pos, signal, object.getElementAs("goals"), runWorld, call));
			} else WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, no world found");
		});

		// complete default
		progression.completeDefault();
	}

	// ---- instant effects
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// check
		object.directParseAndIfPresentDo("position", replacer, pos -> {
			// get world
			World world = pos.getWorld();
			// This is the same world fallback as the progression path, but it draws on the players
			// handed to the instant effect.
			if (world == null && !players.isEmpty()) {
				world = players.get(0).getWorld();
			}
			// run
			if (world != null) {
				World runWorld = world;
				object.directParseAndIfPresentDo("signal", replacer, signal -> signal(pos, signal, object.getElementAs("goals"), runWorld, replacer));
			} else WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, no world found");
		});
	}

	/**
	 * The world parameter is not read in this method. Mobs are chosen by matching their location
	 * against the position alone.
	 */
	private void signal(Position pos, String signal, ElementMythicMobsObjectiveList mobs, World world, Replacer replacer) {
		// prepare targets count
		Map<ElementMythicMobsObjective, Double> targets = new HashMap<ElementMythicMobsObjective, Double>();
		// A goal that is missing or cannot be parsed becomes Double.MAX_VALUE, which leaves that
		// objective effectively unlimited. Goals are parsed once per call, before any mob is
		// checked.
		mobs.values().forEach(obj -> targets.put(obj, obj.getGoal().parse(replacer).orElse(Double.MAX_VALUE)));
		// signal corresponding mobs
		for (ActiveMob mob : CollectionUtils.asList(MythicMobs.inst().getMobManager().getActiveMobs())) {
			// Mobs with no Bukkit entity are skipped before the location check.
			if (mob.getEntity().getBukkitEntity() != null && pos.match(mob.getEntity().getBukkitEntity().getLocation())) {
				// Objectives are tried in HashMap order, which is unspecified. When a mob matches
				// several objectives, any one of them may claim it.
				for (ElementMythicMobsObjective target : targets.keySet()) {
					if (target.match(mob, replacer)) {
						// The mob is signalled with its own entity as the caster.
						mob.signalMob(mob.getEntity(), signal);
						// Each signal takes one off the goal's remaining count. For example, with
						// a goal of 2 the count goes 2, then 1, then 0.
						double limit = targets.get(target) - 1d;
						// Once the count reaches zero, the goal is removed, so later mobs can
						// no longer match it.
						if (limit <= 0d) {
							targets.remove(target);
						} else {
							targets.put(target, limit);
						}
						// Each mob is signalled at most once. The break also stops the key set
						// from being iterated further after the map was changed just above.
						break;
					}
				}
			}
		}
	}

}
