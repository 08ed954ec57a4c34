/*
 * Counts items a player repairs, matching on the repaired result. The counted amount is always
 * taken from the player's inventory by exact match, whether or not the event was cancelled. No
 * location override is made, so the base class's location applies.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.event.PlayerRepairItemEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsRepair extends AbstractTypePlayerItems<PlayerRepairItemEvent> {

    public TypePlayerItemsRepair(String id) {
        // "getRepairedItem" names the event accessor that yields the repaired stack.
        super(id, CommonMats.APPLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_REPAIR_ITEM, false, "getRepairedItem");
    }

    @Override
    protected void takeItemLater(ItemStack item, int amount, PlayerRepairItemEvent event, Player eventPlayer) {
        // There is no cancellation check here, unlike the enchant and fish objectives.
        ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
    }

}
