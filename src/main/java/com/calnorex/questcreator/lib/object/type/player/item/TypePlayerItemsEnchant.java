/*
 * Counts items a player enchants, using the enchant result as the item to match. The location
 * matched is the enchanting block when the wrapped event has one. The counted amount is taken from
 * the player only when the enchant was not cancelled.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.event.PlayerItemEnchantEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsEnchant extends AbstractTypePlayerItems<PlayerItemEnchantEvent> {

    public TypePlayerItemsEnchant(String id) {
        // "getResult" names the event accessor that yields the enchanted item.
        super(id, CommonMats.APPLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().ENCHANT_ITEM, true, "getResult");
    }

    @Override
    protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerItemEnchantEvent event, Player eventPlayer) {
        // Without an enchant block, this falls back to the base class's location instead of
        // returning null.
        return event.getEvent().getEnchantBlock() != null ? event.getEvent().getEnchantBlock().getLocation() : super.findLocationToMatch(object, call, event, eventPlayer);
    }

    @Override
    protected void takeItemLater(ItemStack item, int amount, PlayerItemEnchantEvent event, Player eventPlayer) {
        // only if event isn't cancelled
        if (!event.isCancelled()) {
            // The enchanted item is held by the player rather than lying in the world as an
            // entity, so it is taken from the inventory by exact match.
            ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
        }
    }

}
