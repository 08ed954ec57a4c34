/*
 * Quest object type that counts QuantumRPG items picked up by an entity. It reuses the generic
 * player item handling of AbstractTypePlayerItems, with the pickup event as its trigger. Items
 * needed are not allowed, while dynamic progression and progress conditions are.
 */
package com.calnorex.questcreator.integration.quantumrpg.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.type.player.item.AbstractTypePlayerItems;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import su.nightexpress.quantumrpg.api.events.EntityRPGItemPickupEvent;

public class TypePlayerQuantumRPGItemsPickup extends AbstractTypePlayerItems<EntityRPGItemPickupEvent> {

	/**
	 * Registered once when the class loads, passing the getter name getEntity along with the event
	 * class; the resulting descriptor is handed to the constructor.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(EntityRPGItemPickupEvent.class, "getEntity");

	public TypePlayerQuantumRPGItemsPickup(String id) {
		// Differs from the use type by passing false here and naming getItem as the item getter.
		super(id, CommonMats.APPLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.NO, AllowProgressConditions.YES, EVENT, false, "getItem");
	}

	// ----- listen

	@Override
	protected void takeItemLater(ItemStack item, int amount, EntityRPGItemPickupEvent event, Player eventPlayer) {
		// Items are taken from the player only if the pickup event was not cancelled, and are
		// matched with ExactSame.
		if (!event.isCancelled()) {
			ItemUtils.take(eventPlayer, item, amount, ItemCheck.ExactSame, true);
		}
	}

}
