/*
 * Counts items produced by a player's smelting, working on a map of furnace slots to result
 * stacks. Every result stack is a matching candidate, and the furnace location is used when it is
 * known. The progression step is overridden so that each matched objective item gets the summed
 * amount of its stacks. When that item's take setting is on, up to the still-needed amount is also
 * removed directly from the furnace slots recorded after the smelt.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.lib.element.container.ElementItemObjective;
import com.calnorex.questcreator.lib.event.PlayerSmeltItemsEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsMelt extends AbstractTypePlayerItems<PlayerSmeltItemsEvent> {

    public TypePlayerItemsMelt(String id) {
        super(id, CommonMats.POTION, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_MELT_ITEMS, false);
    }

    @Override
    protected List<ItemStack> findItemsToMatch(PlayerSmeltItemsEvent event) {
        // Slot numbers are dropped here and only the stacks are matched, so the slots are
        // recovered later by comparing stacks.
        return CollectionUtils.asList(event.getSmelt().values());
    }

    @Override
    protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerSmeltItemsEvent event, Player eventPlayer) {
        return event.getFurnace().getLocation() != null ? event.getFurnace().getLocation() : super.findLocationToMatch(object, call, event, eventPlayer);
    }

    @Override
    protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerSmeltItemsEvent event, Player eventPlayer) {
        // get matching items
        Map<ElementItemObjective, List<ItemStack>> matching = matchingItems.get(event);
        if (matching != null) {
            // complete objective
            matching.forEach((matchingItem, eventItems) -> {
                // alter progression
                int amount = eventItems.stream().mapToInt(it -> it.getAmount()).sum();
                // Measured before alterPart, so it is the amount still missing. It is goal (B)
                // minus current (A), following the setPart(id, current, goal) order, and the
                // double difference is truncated to an int.
                int remaining = (int) ((double) progression.getPart(matchingItem.getId()).getB() - (double) progression.getPart(matchingItem.getId()).getA());
                progression.alterPart(matchingItem.getId(), amount);
                // take items from furnace
                if (matchingItem.getTake().parse(call).orElse(false)) {
                    // This caps the take at what was needed. Example: goal 10, current 7 and 5
                    // smelted give remaining 3, so 3 are removed even though alterPart is given
                    // all 5.
                    int toTake = remaining < amount ? remaining : amount;
                    // Walks the slots in map order, draining toTake across matching stacks.
                    // Example: with stacks of 2 and 3 and toTake 3, the first slot is cleared
                    // (toTake drops to 1) and the second is left at 2.
                    for (int slot : event.getSmelt().keySet()) {
                        ItemStack smelt = event.getSmelt().get(slot);
                        // The matched stacks are copies (made for the take), so they are compared by
                        // equality.
                        ItemStack eventItem = eventItems.stream().filter(it -> it.equals(smelt)).findFirst().orElse(null);
                        if (eventItem != null) {
                            if (toTake < eventItem.getAmount()) {
                                eventItem.setAmount(eventItem.getAmount() - toTake);
                                toTake = 0;
                                // The shrunk stack is written back into the post-smelt inventory,
                                // since changing the copy alone would not change the furnace.
                                event.getInventoryAfter().getInventory().setItem(slot, eventItem);
                                break;
                            }
                            toTake -= eventItem.getAmount();
                            event.getInventoryAfter().getInventory().clear(slot);
                        }
                    }
                }
            });
        }
        else {
            // A new Error is passed only to get a stack trace into the log; nothing is thrown.
            QuestCreator.inst().getMainLogger().error("Found null matching items for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
        }
    }

}
