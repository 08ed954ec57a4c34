/*
 * Builds an item stack from an MMOItems type name and item id.
 */
package com.calnorex.questcreator.migration.v6_0.config;

import net.Indyuce.mmoitems.MMOItems;
import net.Indyuce.mmoitems.api.Type;

import org.bukkit.inventory.ItemStack;

public class MMOItemsUtils {

	public static ItemStack buildItem(String itemType, String itemId) throws Throwable {
		// Type names are uppercased first, so "sword" and "SWORD" find the same type.
		return MMOItems.plugin.getItem(Type.get(itemType.toUpperCase()), itemId);
	}

}
