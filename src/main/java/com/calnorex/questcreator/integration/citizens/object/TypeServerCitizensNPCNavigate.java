/*
 * Defines a ticked action that walks a Citizens NPC to a random point of the configured position.
 * On each tick, performEffectsAndAlterProgression either updates the run already stored for this
 * progression or builds and starts a new NavigatingCitizensNPC. A started run is kept in
 * waitingForCompletion for later ticks when waiting is enabled. Otherwise its goal goes into
 * notWaiting and the progression completes at once. The instant variant never waits, and it
 * teleports the NPC when navigation cannot start.
 */
package com.calnorex.questcreator.integration.citizens.object;

import com.calnorex.gcore.integration.citizens.element.ElementCitizensNPC;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.citizens.NavigatingCitizensNPC;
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

import java.util.List;
import java.util.UUID;

import net.citizensnpcs.api.ai.goals.MoveToGoal;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class TypeServerCitizensNPCNavigate extends QuestObjectTypeTimerAction {

	public TypeServerCitizensNPCNavigate(String id) {
		// The configured sync task tick count is passed to the timer base, alongside the SYNC
		// thread that the Citizens navigation calls run on.
		super(id
				, CommonMats.PLAYER_HEAD
				, PositionNeed.REQUIRED
				, AllowDynamicProgression.NO
				, AllowItemsNeeded.YES
				, AllowProgressConditions.YES
				, ProgressionThread.SYNC
				, ConfigQC.questTimerSyncTaskTicks
				);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementCitizensNPC(object, "npc", Need.required(), TextEditorQC.descriptionIntegrationCitizensNPC));
		// Defaults: wait for completion is on, the player radius is 20 with a minimum of 0, and
		// the notify and its delay are unset.
		object.addBoolean("wait_for_completion", Need.optional(true), TextEditorQC.descriptionIntegrationCitizensNavigateWaitForCompletion);
		object.addDouble("wait_for_player_radius", Need.optional(20d), 0d, TextEditorQC.descriptionIntegrationCitizensNavigateWaitForPlayerRadius);
		object.addNotify("wait_for_player_notify", Need.optional(), TextEditorQC.descriptionIntegrationCitizensNavigateWaitForPlayerNotify);
		object.addDuration("wait_for_player_notify_delay", Need.optional(), null, null, TextEditorQC.descriptionIntegrationCitizensNavigateWaitForPlayerNotifyDelay);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {

		// try to find an active navigation run
		NavigatingCitizensNPC ran = waitingForCompletion.get(progression);
		if (ran != null) {
			// update reports true once the run is finished, and only then does the progression
			// complete.
			if (ran.update(playersOnline, call)) {
				progression.completeDefault();
			}
			// Returns whether or not the run finished, so a second navigation is never started
			// while one is stored.
			return;
		}

		// not any, attempt to create and start one ; parse data
		Position position = object.directParseOrNull("position", call);
		NPC npc = object.directParseOrNull("npc", call);
		// Without a usable position or NPC, the progression completes without moving anything, so
		// the quest does not stall on this objective.
		if (position.canFindRandom() && npc != null) {
			// The notify is passed as the element itself, not as a parsed value, so
			// NavigatingCitizensNPC can evaluate it later.
			ran = new NavigatingCitizensNPC(npc, position, object.directParseOrElse("wait_for_player_radius", call, 0d), (ElementNotify) object.getElementAs("wait_for_player_notify"), object.directParseOrElse("wait_for_player_notify_delay", call, null));
			if (ran.attemptStart(playersOnline, call)) {
				if (object.directParseOrElse("wait_for_completion", call, true)) {
					waitingForCompletion.put(progression, ran);
				} else {
					// The value is a placeholder; the map serves as a set of goals that no
					// progression waits on.
					notWaiting.put(ran.getCurrentGoal(), new Object());
					progression.completeDefault();
				}
			} else {
				// A start that fails still completes the progression and logs the reason.
				progression.completeDefault();
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> couldn't start navigation");
			}
		} else {
			progression.completeDefault();
			WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> position " + position.canFindRandom() + ", npc " + npc);
		}
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			if (position.canFindRandom()) {
				object.<NPC>directParseAndIfPresentDo("npc", replacer, npc -> {
					// Instant runs use a radius of 0 and no notify or delay, so the NPC does not
					// wait for players.
					NavigatingCitizensNPC ran = new NavigatingCitizensNPC(npc, position, 0d, null, null);
					if (ran.attemptStart(players, replacer)) {
						notWaiting.put(ran.getCurrentGoal(), new Object());
					} else {
						// Fallback: the NPC is placed at a fresh random point of the position,
						// which can differ from the point chosen for navigation.
						npc.teleport(position.findRandom(), PlayerTeleportEvent.TeleportCause.PLUGIN);
					}
				});
			}
		});
	}

	/**
	 * Maps each waiting progression to its active run, with initial capacity 5 and load factor 1.
	 */
	public RWWeakHashMap<ObjectProgression, NavigatingCitizensNPC> waitingForCompletion = new RWWeakHashMap<ObjectProgression, NavigatingCitizensNPC>(5, 1f);
	/**
	 * Holds the goals of runs that nobody waits on; the values carry no data.
	 */
	public RWWeakHashMap<MoveToGoal, Object> notWaiting = new RWWeakHashMap<MoveToGoal, Object>(5, 1f);

}
