package com.calnorex.gcore.lib.item;

import org.bukkit.inventory.ItemStack;

import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

/**
 * The item that others are compared to (with an {@link ItemCheck}): a configured item, parsed for a replacer, or a
 * given stack.
 */
public final class ItemReference {

	private final ItemStack item;

	private ItemReference(ItemStack item) {
		// Copied on the way in and on the way out, so neither the given stack nor a returned one
		// can change the reference.
		this.item = item == null ? null : item.clone();
	}

	public static ItemReference of(ItemStack item) {
		return new ItemReference(item);
	}

	/** the item of the element, parsed with the replacer (no item when it doesn't parse) */
	public static ItemReference of(ElementItem element, Replacer replacer) {
		// A null element or an item that doesn't parse gives an empty reference, which
		// ItemUtils.match never matches.
		return new ItemReference(element == null ? null : element.parse(replacer).orNull());
	}

	/** the reference item (a copy); null when there's none, which no item matches */
	public ItemStack getItem() {
		return item == null ? null : item.clone();
	}

	@Override
	public String toString() {
		return "reference{" + ItemUtils.describe(item) + "}";
	}

}
