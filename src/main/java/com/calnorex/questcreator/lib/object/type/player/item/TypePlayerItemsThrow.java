/*
 * Counts items a player throws, matching on the stack from the event's getItem accessor. Instead
 * of overriding takeItemLater like the other item objectives here, it overrides takeItem to cancel
 * the throw.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.event.PlayerItemThrowEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsThrow extends AbstractTypePlayerItems<PlayerItemThrowEvent> {

    public TypePlayerItemsThrow(String id) {
        super(id, CommonMats.POTION, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_ITEM_THROW, false, "getItem");
    }

    @Override
    protected void takeItem(ItemStack item, int amount, PlayerItemThrowEvent event, Player eventPlayer) {
        // The item and amount arguments are unused; cancelling the event is the whole take.
        event.setCancelled(true);
    }

}
