/*
 * Sends a MythicMobs signal to active mobs standing at a configured position, as a quest action.
 * On top of the parent's settings it adds a "goals" objective list and a required "signal" string.
 * The progression path and the instant path both resolve a world, then hand the position, signal,
 * goals and world to signal(). signal() keeps a countdown per goal, so each goal reaches at most
 * its configured number of mobs. The progression path calls completeDefault even when no world or
 * signal was found.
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

public class TypeServerMythicMobsMobsSignal extends QuestObjectTypeTimerAction {

	public TypeServerMythicMobsMobsSignal(String id) {
		// Position is required, and progression runs on the SYNC thread.
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		object.add(new ElementMythicMobsObjectiveList(object, "goals", false, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));
		object.addString("signal", Need.required(), TextEditorQC.descriptionIntegrationMythicMobsSignal);
	}

	// ----- processing
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		object.<Position>directParseAndIfPresentDo("position", call, position -> {
			// The position's own world wins. Without one it falls back to the first online
			// player's world, and with nobody online it is null, so the branch below only logs.
			World world = position.getWorld() == null ? (playersOnline.isEmpty() ? null : playersOnline.get(0).getWorld()) : position.getWorld();
			if (world != null) {
				// The signal is only sent if "signal" parses, and the "goals" element is cast to
				// the objective list type added in doFillSettingsElements.
				object.<String>directParseAndIfPresentDo("signal", call, signal -> signal(position, signal, (ElementMythicMobsObjectiveList) object.getElementAs("goals"), world, call));
			} else WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, no world found");
		});
		// Runs after the position callback whatever happened inside it, so a missing world or an
		// unparsed signal still completes the object.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			// Same resolution as the progression path, but it falls back to the players passed in
			// rather than the online ones, and there is no progression to complete.
			World world = position.getWorld() == null ? (players.isEmpty() ? null : players.get(0).getWorld()) : position.getWorld();
			if (world != null) {
				object.<String>directParseAndIfPresentDo("signal", replacer, signal -> signal(position, signal, (ElementMythicMobsObjectiveList) object.getElementAs("goals"), world, replacer));
			} else WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, no world found");
		});
	}

	@SuppressWarnings("deprecation")
	private void signal(Position position, String signal, ElementMythicMobsObjectiveList mobs, World world, Replacer replacer) {
        Map<ElementMythicMobsObjective, Double> targets = new HashMap<>();  // amount left to signal, Double.MAX_VALUE if no goal is set
        // Each goal's amount is parsed through the replacer, and a missing amount becomes
        // Double.MAX_VALUE, which in practice never runs out.
        mobs.values().forEach(target -> targets.put(target, target.getGoal().parse(replacer).orElse(Double.MAX_VALUE)));

		for (ActiveMob mob : CollectionUtils.asList(MythicMobs.inst().getMobManager().getActiveMobs())) {
            // Mobs without a Bukkit entity are skipped before the location test.
            if (mob.getEntity().getBukkitEntity() != null && position.match(mob.getEntity().getBukkitEntity().getLocation())) {
                for (ElementMythicMobsObjective target : targets.keySet()) {
                    if (target.match(mob, replacer)) {
                    	// The signal is sent only after the remaining count is checked.
                        double limit = targets.get(target) - 1;
                        // Worked example with a goal of 2: the first match leaves 1 and signals,
                        // the second leaves 0 and signals, and the third gives -1 and removes the
                        // goal. So exactly 2 mobs are signalled, and a goal of 0 signals none.
                        if (limit < 0D) targets.remove(target);
                        else {
                        	mob.signalMob(mob.getEntity(), signal);
                        	targets.put(target, limit);
                        }
                        // Stops at the first matching goal, so a mob never counts against a second
                        // goal. Breaking right after a remove also keeps the keySet loop from
                        // continuing over a modified HashMap.
                        break;
                    }
                }
            }
		}
	}

}
