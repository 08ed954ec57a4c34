package com.calnorex.gcore.lib.item;

import org.bukkit.inventory.ItemStack;

/**
 * How an item is compared to a reference item (written by the constant's name in configs, e.g. "check: SameBase").
 * The amount is never compared.
 */
public enum ItemCheck {

	/** same type, durability and meta (name, lore, enchantments...) */
	ExactSame {
		// Configs name these constants, so renaming one breaks existing files.
		@Override
		public boolean match(ItemStack item, ItemStack reference) {
			// isSimilar compares everything except the amount.
			return item.isSimilar(reference);
		}
	},
	/** same type */
	SameBase {
		@Override
		public boolean match(ItemStack item, ItemStack reference) {
			return item.getType() == reference.getType();
		}
	},
	/** same type and durability */
	SameBase_SameDurability {
		@Override
		public boolean match(ItemStack item, ItemStack reference) {
			// The durability is the damage value, so two items of the same type with different
			// wear don't match.
			return item.getType() == reference.getType() && item.getDurability() == reference.getDurability();
		}
	};

	/**
	 * @param item the item checked (not null, not air)
	 * @param reference the item it's compared to (not null, not air)
	 * @return true if the item matches the reference with this check
	 */
	public abstract boolean match(ItemStack item, ItemStack reference);

}
