/*
 * Objective type that progresses when a player puts items into a container, with an optional
 * filter on the container's inventory type. The type check in match runs before the base item
 * matching. Taken items are removed from the container rather than from the player.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.event.PlayerManipulatedContainerEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsContainerPut extends AbstractTypePlayerItems<PlayerManipulatedContainerEvent> {

	public TypePlayerItemsContainerPut(String id) {
		super(id, CommonMats.CHEST, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_MANIPULATED_CONTAINER, true);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Optional list; when it is empty, containers of any inventory type are accepted.
		object.addInventoryTypeList("inventory_types", Need.optional(), TextEditorQC.descriptionObjectTypePlayerItemsContainerPutInventoryTypes);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerManipulatedContainerEvent event, Player eventPlayer) {
		// Rejects the event when a type list is set and the container's inventory type after the
		// change isn't in it. This happens before any item matching runs, so matchingItems gets no
		// entry for the event.
		List<InventoryType> inventoryTypes = object.parseElementAsList("inventory_types", InventoryType.class, call).orEmptyList();
		if (inventoryTypes != null && !inventoryTypes.isEmpty() && !inventoryTypes.contains(event.getContainerAfter().getInventory().getType())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of inventory type " + inventoryTypes + " but found " + event.getContainerAfter().getInventory().getType());
			return false;
		}
		return super.match(object, call, progression, event, eventPlayer);
	}

	@Override
	protected List<ItemStack> findItemsToMatch(PlayerManipulatedContainerEvent event) {
		// Candidates are the stacks the event reports as added to the container.
		return CollectionUtils.asList(event.getAdded().values());
	}

	@Override
	protected void takeItemLater(ItemStack item, int amount, PlayerManipulatedContainerEvent event, Player eventPlayer) {
		// Removes the items from the container's inventory as it is after the change, using an
		// exact-same check.
		ItemUtils.take(event.getContainerAfter().getInventory(), item, amount, ItemCheck.ExactSame);
	}

}
