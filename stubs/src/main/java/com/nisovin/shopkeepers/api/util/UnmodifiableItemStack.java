// Stand-in for the Shopkeepers plug-in: an item that can only be read or copied
package com.nisovin.shopkeepers.api.util;

import org.bukkit.inventory.ItemStack;

public class UnmodifiableItemStack {

	private final ItemStack item;

	private UnmodifiableItemStack(ItemStack item) {
		this.item = item.clone();
	}

	/** null for null */
	public static UnmodifiableItemStack of(ItemStack item) {
		return item == null ? null : new UnmodifiableItemStack(item);
	}

	public ItemStack copy() {
		return item.clone();
	}
}
