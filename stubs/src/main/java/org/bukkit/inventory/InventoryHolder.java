// Stand-in for the server API (Bukkit): what owns an inventory (GUIs implement it)
package org.bukkit.inventory;

public interface InventoryHolder {

	Inventory getInventory();
}
