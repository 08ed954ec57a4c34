/*
 * Counts items a player picks up, using the item entity's location and a count taken from the
 * WildStacker integration. After a match, the amount is taken from wherever the item ended up.
 * That is the ground entity when the pickup was cancelled and the player's inventory otherwise,
 * the reverse of the drop objective.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.integration.wildstacker.WildStackerUtils;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsPickup extends AbstractTypePlayerItems<PlayerPickupItemEvent> {

    public TypePlayerItemsPickup(String id) {
        // The trailing names mirror event.getItem().getItemStack().
        super(id, CommonMats.APPLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_PICKUP_ITEM, false, "getItem", "getItemStack");
    }

    @Override
    protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerPickupItemEvent event, Player eventPlayer) {
        return event.getItem().getLocation();
    }

    @Override
    protected Integer forceAmount(PlayerPickupItemEvent event) {
        // The count comes from the WildStacker helper for this entity, not from the stack's own
        // amount.
        return WildStackerUtils.getItemAmount(event.getItem());
    }

    @Override
    protected void takeItemLater(ItemStack item, int amount, PlayerPickupItemEvent event, Player eventPlayer) {
        if (event.isCancelled()) {
            // edit event's item
            if (item.getAmount() > amount) {
                // A cancelled pickup leaves the entity on the ground: with 6 on it and 4 counted,
                // 2 stay on the entity.
                item.setAmount(item.getAmount() - amount);
                event.getItem().setItemStack(item);
            }
            // or remove dropped item entirely
            else {
                event.getItem().remove();
            }
        } else {
            // The pickup went through, so the items are in the inventory and are taken from there
            // by exact match.
            ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
        }
    }

}
