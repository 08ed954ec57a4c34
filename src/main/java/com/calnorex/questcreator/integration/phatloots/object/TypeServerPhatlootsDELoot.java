/*
 * Runs a timed server action that loots a PhatLoots chest through the de.articdive API. It picks a
 * random block inside the configured position and a random player from the given list. Both entry
 * points follow the same steps: skip if there are no players, parse the "position" option, log a
 * spam message if no random spot can be found, otherwise call loot. The progression entry then
 * completes the default progression even when nothing was looted. The instant entry touches no
 * progression.
 */
package com.calnorex.questcreator.integration.phatloots.object;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.WorkerQC;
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

import de.articdive.phatloots.PhatLootsAPI;

import java.util.List;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class TypeServerPhatlootsDELoot extends QuestObjectTypeTimerAction {
    
    public TypeServerPhatlootsDELoot(String id) {
        // Unlike the player goal types, position is required here and dynamic progression is off;
        // SYNC is passed as the progression thread.
        super(id, CommonMats.CHEST, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
    }

    @Override
    protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
        // With no online players nobody could receive the loot, so the position is not parsed at
        // all; completion below still happens.
        if (!playersOnline.isEmpty()) {
            object.<Position>directParseAndIfPresentDo("position", call, position -> {
                // findRandom is called only after canFindRandom succeeds; otherwise the action
                // just logs and loots nothing.
                if (position.canFindRandom())
                    loot(position.findRandom().getBlock(), CollectionUtils.random(playersOnline));
                else WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, can't find random");
            });
        }
        // Reached on every normal return, so an empty player list, a bad position or a non-chest
        // block never leaves the branch stuck.
        progression.completeDefault();
    }

    @Override
    public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
        // Same flow as the progression path, but the position is parsed with the replacer instead
        // of the call, and the player comes from the list passed in.
        if (!players.isEmpty()) {
            object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
                if (position.canFindRandom())
                    loot(position.findRandom().getBlock(), CollectionUtils.random(players));
                else WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't find random");
            });
        }
    }

    private void loot(Block block, Player player) {
        // Blocks that are not PhatLoots chests are skipped without a message.
        if (PhatLootsAPI.isPhatLootChest(block))
            PhatLootsAPI.loot(block, player);
    }

}
