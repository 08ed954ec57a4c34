/*
 * Counts items a player catches by fishing, with the caught entity supplying both the item and the
 * location. Each match attempt is logged at spam level before the shared base matching runs. On a
 * match, the counted amount is removed from the caught entity itself, either by shrinking its
 * stack or by deleting it, unless the event was cancelled.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.event.PlayerItemFishEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsFish extends AbstractTypePlayerItems<PlayerItemFishEvent> {

    public TypePlayerItemsFish(String id) {
        // The trailing names mirror event.getCaught().getItemStack(), the same path used in the
        // logging and in the take.
        super(id, CommonMats.FISHING_ROD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_FISH, false, "getCaught", "getItemStack");
    }

    @Override
    protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerItemFishEvent event, Player eventPlayer) {
        return event.getCaught().getLocation();
    }

    @Override
    protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerItemFishEvent event, Player eventPlayer) {
        // The caught stack is logged before any filtering, so rejected catches show up too. The
        // message is built in a lambda and only evaluated if the logger calls it.
        WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> caught item : " + ItemUtils.describe(event.getCaught().getItemStack()));
        return super.match(object, call, progression, event, eventPlayer);
    }

    @Override
    protected void takeItemLater(ItemStack item, int amount, PlayerItemFishEvent event, Player eventPlayer) {
        // only if event isn't cancelled
        if (!event.isCancelled()) {
            // edit event's item
            if (item.getAmount() > amount) {
                // The catch is edited on the caught entity rather than in the inventory: with 4
                // caught and 1 counted, the entity keeps 3.
                item.setAmount(item.getAmount() - amount);
                event.getCaught().setItemStack(item);
            }
            // or remove caught item entirely
            else {
                event.getCaught().remove();
            }
        }
    }

}
