/*
 * Instant action that hides a configured legacy NPC from each targeted player. It checks that the
 * NPC id exists, then writes a per-player override into that player's stored NPC data and saves it
 * back. If the NPC is currently spawned for the player, it also removes that live instance. An
 * unknown id only produces a log line.
 */
package com.calnorex.questcreator.integration.legacy_npc.object;

import com.calnorex.gcore.data.usernpcs.UserNPC;
import com.calnorex.gcore.data.usernpcs.UserNPCs;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.legacy_npc.ElementNPC;
import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import org.bukkit.entity.Player;

public class TypeServerLegacyNPCHide extends QuestObjectTypeTimerAction {

    public TypeServerLegacyNPCHide(String id) {
        // No position is accepted, and the effect runs on the synchronous progression thread. This
        // matters because it changes live NPC instances.
        super(id, CommonMats.PLAYER_HEAD, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
    }

    // ------------------------------------------------------------
    // Element creation
    // ------------------------------------------------------------

    @Override
    protected void doFillSettingsElements(AbstractElementQuestObject object) {
        super.doFillSettingsElements(object);
        object.addInteger("npc", Need.required(), 1, new TextElement(CollectionUtils.asList("§7The NPC id")));
    }

    @Override
    public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
    	// Nothing happens when "npc" cannot be parsed, because the callback runs only for a
    	// present value.
    	object.<Integer>directParseAndIfPresentDo("npc", replacer, npcId -> {
        	ElementNPC config = NPCManager.inst().getNpcConfig(npcId);
        	if (config == null) {
        		WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> npc " + npcId + " doesn't exist");
        	} else {
        		players.forEach(player -> {
        	    	// Players without user NPC data are skipped silently.
        	    	UserNPCs user = UserNPCs.get(player);
        	        if (user != null) {
        	        	UserNPC userNpc = user.getNPC(npcId);
            			// The false value is the only override this call supplies, in the first
            			// slot after the config and the replacer. Every remaining slot is passed
            			// null, so the only per-player change made here is that flag.
            			userNpc.saveNonDefault(config, replacer, false, null, null, null, null, null, null, null, null, null, null, null, null);
            			// The modified UserNPC is written back explicitly through updateNpc.
            			// Editing the object returned by getNPC alone is not how this code
            			// persists the change.
            			user.updateNpc(npcId, userNpc);

            			// The stored override affects the NPC for later lookups. An instance that
            			// is already spawned is looked up here and removed for this player.
            			NPC spawned = NPCManager.inst().getNpc(player, npcId);
            			if (spawned != null) {
            				NPCManager.inst().removeNpc(player, spawned);
            			}
        	        }
        		});
        	}
    	});
    }

}
