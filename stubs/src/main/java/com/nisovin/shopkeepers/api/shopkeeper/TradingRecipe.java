// Stand-in for the Shopkeepers plug-in: an offer: one or two items in exchange for a result
package com.nisovin.shopkeepers.api.shopkeeper;

import com.nisovin.shopkeepers.api.util.UnmodifiableItemStack;
import org.bukkit.inventory.ItemStack;

public class TradingRecipe {

	private final UnmodifiableItemStack result;
	private final UnmodifiableItemStack item1;
	private final UnmodifiableItemStack item2;

	public TradingRecipe(ItemStack result, ItemStack item1, ItemStack item2) {
		this.result = UnmodifiableItemStack.of(result);
		this.item1 = UnmodifiableItemStack.of(item1);
		this.item2 = UnmodifiableItemStack.of(item2);
	}

	public UnmodifiableItemStack getResultItem() { return result; }
	public UnmodifiableItemStack getItem1() { return item1; }
	/** the second item asked, or null */
	public UnmodifiableItemStack getItem2() { return item2; }
}
