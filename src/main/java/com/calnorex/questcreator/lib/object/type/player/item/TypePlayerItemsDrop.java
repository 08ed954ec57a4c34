/*
 * Counts items a player drops toward a quest objective, feeding the drop event into the shared
 * item matching of AbstractTypePlayerItems. The location checked is where the dropped item entity
 * is. After a match, the counted amount is taken back either from the player's inventory or from
 * the dropped entity, depending on whether the drop went through.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsDrop extends AbstractTypePlayerItems<PlayerDropItemEvent> {

    public TypePlayerItemsDrop(String id) {
        // The trailing names mirror the accessor chain event.getItemDrop().getItemStack() used
        // below.
        super(id, CommonMats.APPLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_DROP_ITEM, true, "getItemDrop", "getItemStack");
    }

    @Override
    protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerDropItemEvent event, Player eventPlayer) {
        return event.getItemDrop().getLocation();
    }

    @Override
    protected void takeItemLater(ItemStack item, int amount, PlayerDropItemEvent event, Player eventPlayer) {
        // event cancelled, take from player's inventory
        if (event.isCancelled()) {
            // A cancelled drop leaves the stack in the player's inventory, so that is where the
            // amount is taken from, by exact match.
            ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
        }
        // edit event's item
        else if (item.getAmount() > amount) {
            // Example: the entity holds 5 and 3 are counted, so the entity keeps 2 and the edited
            // stack is written back onto it.
            item.setAmount(item.getAmount() - amount);
            event.getItemDrop().setItemStack(item);
        }
        // or remove dropped item entirely
        else {
            event.getItemDrop().remove();
        }
    }

}
