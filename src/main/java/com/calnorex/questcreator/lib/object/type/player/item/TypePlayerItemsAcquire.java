/*
 * Objective type that progresses when items are added to a player's inventory. The added stacks
 * are matched against the goals, and for goals that take items, they are removed from the player
 * again.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsAcquire extends AbstractTypePlayerItems<PlayerInventoryChangedQuestEvent> {

	public TypePlayerItemsAcquire(String id) {
		super(id, CommonMats.DIAMOND_PICKAXE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_INVENTORY_CHANGED, false);
	}

	@Override
	protected List<ItemStack> findItemsToMatch(PlayerInventoryChangedQuestEvent event) {
		// Every stack in the event's added map is a candidate, so one inventory change can advance
		// several goals.
		return CollectionUtils.asList(event.getAdded().values());
	}

	@Override
	protected void takeItemLater(ItemStack item, int amount, PlayerInventoryChangedQuestEvent event, Player eventPlayer) {
		// Removes the items from the player's inventory, using an exact-same item check.
		ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
	}

}
