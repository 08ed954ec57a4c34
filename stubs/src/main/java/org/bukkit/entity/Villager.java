// Stand-in for the server API (Bukkit): a villager (a merchant whose trading screen it holds)
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Villager extends LivingEntity implements InventoryHolder {

	private final Inventory inventory = new Inventory(this, org.bukkit.event.inventory.InventoryType.CHEST, "Villager", 9);

	public Villager(EntityType type, Location location) {
		super(type, location);
	}

	/** what the villager carries */
	@Override
	public Inventory getInventory() { return inventory; }
}
