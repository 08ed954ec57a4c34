// Stand-in for the server API (Bukkit): an item lying in the world
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

	private ItemStack itemStack = new ItemStack(Material.STONE);

	public Item(Location location) {
		super(EntityType.DROPPED_ITEM, location);
	}

	public ItemStack getItemStack() { return itemStack; }
	public void setItemStack(ItemStack stack) { this.itemStack = stack.clone(); }

	@Override
	public String getName() {
		return getCustomName() != null ? getCustomName() : itemStack.getType().name();
	}
}
