/*
 * Counts items a player clicks with, adding an optional click_type setting to the base item
 * settings. Matching first rejects events whose click type differs from the configured one. It
 * then defers to the base matching, with the single interacted item as the only candidate. The
 * counted amount is always taken from the player's inventory.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.event.PlayerInteractItemEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsInteract extends AbstractTypePlayerItems<PlayerInteractItemEvent> {

    public TypePlayerItemsInteract(String id) {
        super(id, CommonMats.DIAMOND_PICKAXE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_INTERACT_ITEM, true);
    }

    @Override
    protected void doFillSettingsElements(AbstractElementQuestObject object) {
        // Base settings are registered first, so click_type is added alongside them rather than in
        // place of them.
        super.doFillSettingsElements(object);
        object.addPhysicalClickType("click_type", Need.optional(), TextEditorQC.descriptionObjectTypePlayerBlocksInteractClickType);
    }

    @Override
    protected List<ItemStack> findItemsToMatch(PlayerInteractItemEvent event) {
        // A one-element list holding the clicked item is the only item offered for matching.
        return CollectionUtils.asList(event.getInteracted());
    }

    @Override
    protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerInteractItemEvent event, Player eventPlayer) {
        // filter click type
        PhysicalClickType clickType = object.directParseOrNull("click_type", call);
        if (clickType != null && !event.getClickType().equals(clickType)) {
            // Returning here, before super.match, keeps the base matching from running for a click
            // of the wrong type.
            return false;
        }

        return super.match(object, call, progression, event, eventPlayer);
    }

    @Override
    protected void takeItemLater(ItemStack item, int amount, PlayerInteractItemEvent event, Player eventPlayer) {
        // There is no world entity to edit here, so the take goes through the inventory whether or
        // not the event was cancelled.
        ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
    }

}
