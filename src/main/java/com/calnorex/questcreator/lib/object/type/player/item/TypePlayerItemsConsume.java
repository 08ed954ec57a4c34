/*
 * Objective type that progresses when a player consumes an item, read through getItem on the
 * event. Each consume counts as one regardless of stack size. When nothing progressed, using an
 * item with a linked quest cancels the event.
 */
package com.calnorex.questcreator.lib.object.type.player.item;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

public class TypePlayerItemsConsume extends AbstractTypePlayerItems<PlayerItemConsumeEvent> {

	public TypePlayerItemsConsume(String id) {
		super(id, CommonMats.APPLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_ITEM_CONSUME, true, "getItem");
	}

	@Override
	protected Integer forceAmount(PlayerItemConsumeEvent event) {
		// One consume event advances the goal by exactly 1.
		return 1;
	}

	@Override
	protected void takeItemLater(ItemStack item, int amount, PlayerItemConsumeEvent event, Player eventPlayer) {
		// Removes the item only when the event ended up cancelled; an uncancelled consume is left
		// as is.
		if (event.isCancelled()) {
			ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
		}
	}

}
