/*
 * Quest action that walks a legacy NPC to a random point inside the configured position. It works
 * in two modes. On each timer tick, performEffectsAndAlterProgression either advances a navigation
 * already tracked for that progression, or validates the settings and starts a new
 * NavigatingLegacyNPC. With wait_for_completion on, the progression stays open until the navigator
 * reports that it is done. Otherwise the objective completes straight after the start.
 * performInstantEffects starts a navigation the same way, but never waits and never uses the
 * player-radius or notify settings.
 */
package com.calnorex.questcreator.integration.legacy_npc.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.legacy_npc.ElementNPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.legacy_npc.navigation.navigator.Navigator;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.legacy_npc.NavigatingLegacyNPC;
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

import org.bukkit.entity.Player;

public class TypeServerLegacyNPCNavigate extends QuestObjectTypeTimerAction {

    public TypeServerLegacyNPCNavigate(String id) {
        // A position is required because it supplies the destination. Ticks run synchronously, at
        // the interval set by ConfigQC.questTimerSyncTaskTicks.
        super(id, CommonMats.PLAYER_HEAD, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC, ConfigQC.questTimerSyncTaskTicks);
    }

    // ------------------------------------------------------------
    // Element creation
    // ------------------------------------------------------------

    @Override
    protected void doFillSettingsElements(AbstractElementQuestObject object) {
        super.doFillSettingsElements(object);
        object.addInteger("npc", Need.required(), 1, new TextElement(CollectionUtils.asList("§7The NPC id")));
        object.addBoolean("wait_for_completion", Need.optional(true), TextEditorQC.descriptionIntegrationCitizensNavigateWaitForCompletion);
        // The radius has a minimum of 0. When the setting is not parsed, the fallback used later
        // is 0d, not this default of 20.
        object.addDouble("wait_for_player_radius", Need.optional(20d), 0d, TextEditorQC.descriptionIntegrationCitizensNavigateWaitForPlayerRadius);
        object.addNotify("wait_for_player_notify", Need.optional(), TextEditorQC.descriptionIntegrationCitizensNavigateWaitForPlayerNotify);
        object.addDuration("wait_for_player_notify_delay", Need.optional(), null, null, TextEditorQC.descriptionIntegrationCitizensNavigateWaitForPlayerNotifyDelay);
    }

    // ------------------------------------------------------------
    // Progression methods
    // ------------------------------------------------------------

    public RWWeakHashMap<ObjectProgression, NavigatingLegacyNPC> waitingForCompletion = new RWWeakHashMap<>(5, 1f);
    /**
     * Records navigations started without waiting, keyed by their current goal Navigator. The
     * values are placeholder objects, and the shown code only ever writes to this map.
     */
    public RWWeakHashMap<Navigator, Object> notWaiting = new RWWeakHashMap<>(5, 1f);

    @Override
    protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
        NavigatingLegacyNPC nnpc = waitingForCompletion.get(progression);

        // previous navigation in progress
        if (nnpc != null) {
            // update is driven by the online players and the quest call. The progression completes
            // only once update returns true, and until then each tick returns here without
            // starting anything new.
            if (nnpc.update(playersOnline, call)) {
                progression.completeDefault();
            }
            return;
        }

        // new navigation
        Position position = object.directParseOrNull("position", call);
        Integer npc = object.directParseOrNull("npc", call);
        // A missing or unusable position, or a missing npc, completes the objective immediately
        // rather than leaving it stuck. The log line reports whether the position was usable and
        // which npc value was read.
        if (position == null || !position.canFindRandom() || npc == null) {
            progression.completeDefault();
        	WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> position " + (position != null && position.canFindRandom()) + ", npc " + npc);
            return;
        }

        // find the NPC config
        ElementNPC npcConfig = NPCManager.inst().getNpcConfig(npc);
        // An npc id with no config also completes the objective at once, so a bad id never blocks
        // the quest.
        if (npcConfig == null) {
            progression.completeDefault();
        	WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> unknown npc " + npc);
            return;
        }

        // instantiate navigator and try to instantly start
        nnpc = new NavigatingLegacyNPC(npc, npcConfig, position.findRandom(), object.directParseOrElse("wait_for_player_radius", call, 0d), object.getElementAs("wait_for_player_notify"), object.directParseOrElse("wait_for_player_notify_delay", call, null));
        // attemptStart is called immediately so the walk can begin on this tick. When
        // wait_for_completion is on, later ticks go through update instead.
        nnpc.attemptStart(playersOnline, call);

        // waiting
        if (object.directParseOrElse("wait_for_completion", call, true)) {
            waitingForCompletion.put(progression, nnpc);
        	WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> started navigation (waiting for completion)");
        }
        // not waiting
        else {
            ((RWWeakHashMap) notWaiting).put(nnpc.getCurrentGoal(), new Object());
            progression.completeDefault();
        	WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> started navigation");
        }
    }

    @Override
    public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
        // The nested callbacks make every input a precondition: the position must be present and
        // able to produce a random point, and the npc must be present. If any of these fails,
        // nothing is started and, apart from an unknown npc, nothing is logged.
        object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
        	if (position.canFindRandom()) {
        		object.<Integer>directParseAndIfPresentDo("npc", replacer, npc -> {
        	        ElementNPC npcConfig = NPCManager.inst().getNpcConfig(npc);
        	        if (npcConfig != null) {
        	        	// The radius is 0 and there is no notify or delay, so the instant form
        	        	// ignores the waiting settings. The targeted players are passed straight
        	        	// to attemptStart.
        	        	NavigatingLegacyNPC nnpc = new NavigatingLegacyNPC(npc, npcConfig, position.findRandom(), 0d, null, null);
        	        	nnpc.attemptStart(players, replacer);
        	        	((RWWeakHashMap) notWaiting).put(nnpc.getCurrentGoal(), new Object());
        	        } else {
                		WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> unknown npc " + npc);
        	        }
        		});
        	}
        });
    }

}
