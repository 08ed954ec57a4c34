/*
 * Objective type that progresses when a player brews a potion, matching the brewed stack against
 * the goals. Unlike the base flow, taking items works directly on the brewing stand slot named by
 * the event rather than through takeItem. Progression advances by the amount of each goal's first
 * stack.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.lib.element.container.ElementItemObjective;
import com.calnorex.questcreator.lib.event.PlayerBrewPotionEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsBrew extends AbstractTypePlayerItems<PlayerBrewPotionEvent> {

	public TypePlayerItemsBrew(String id) {
		super(id, CommonMats.POTION, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_BREW_POTIONS, false);
	}

	@Override
	protected List<ItemStack> findItemsToMatch(PlayerBrewPotionEvent event) {
		return CollectionUtils.asList(event.getBrew());
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerBrewPotionEvent event, Player eventPlayer) {
		// Uses the entry that match recorded for this event.
		Map<ElementItemObjective, List<ItemStack>> matching = matchingItems.get(event);
		if (matching != null) {
			matching.forEach((matchingItem, eventItems) -> {
				ItemStack eventItem = eventItems.get(0);

				// increase progression
				int remaining = (int) (progression.getPart(matchingItem.getId()).getB() - progression.getPart(matchingItem.getId()).getA());
				progression.alterPart(matchingItem.getId(), eventItem.getAmount()); // half-way-couple of items will be taken if it's not exact correct amount

				// take item
				if (matchingItem.getTake().parse(call).orElse(false)) {
					// toTake is the smaller of the goal's remaining amount and the stack size.
					// With 2 remaining and a stack of 3, toTake is 2, so the stack is cut to 1 and
					// written back into the stand slot; with 5 remaining, the slot is cleared.
					int toTake = remaining < eventItem.getAmount() ? remaining : eventItem.getAmount();
					if (toTake < eventItem.getAmount()) {
						eventItem.setAmount(eventItem.getAmount() - toTake);
						// When take is set, eventItem is the clone stored by match, so the reduced
						// copy is what lands in the slot.
						event.getStand().getInventory().setItem(event.getSlot(), eventItem);
					} else {
						event.getStand().getInventory().clear(event.getSlot());
					}
				}

			});
		} else {
			QuestCreator.inst().getMainLogger().error("Found null matching items for quest " + call.getQuest().getModelId() + " at object " + call.getBranch().getBranchId() + "/" + object.getId(), new Error());
		}
	}

}
