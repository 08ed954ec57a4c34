/*
 * Objective type that progresses when a player crafts items. Every crafted stack is matched
 * against the goals, and taken amounts are removed from the player afterwards.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.event.PlayerCraftedItemsEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsCraft extends AbstractTypePlayerItems<PlayerCraftedItemsEvent> {

	public TypePlayerItemsCraft(String id) {
		super(id, CommonMats.DIAMOND_PICKAXE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_CRAFTED_ITEMS, false);
	}

	@Override
	protected List<ItemStack> findItemsToMatch(PlayerCraftedItemsEvent event) {
		// All stacks in the event's crafted map are candidates, so one craft can advance several
		// goals.
		return CollectionUtils.asList(event.getCrafted().values());
	}

	@Override
	protected void takeItemLater(ItemStack item, int amount, PlayerCraftedItemsEvent event, Player eventPlayer) {
		// Removes the items from the player's inventory, using an exact-same item check.
		ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
	}

}
