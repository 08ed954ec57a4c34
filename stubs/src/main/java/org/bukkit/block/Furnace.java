// Stand-in for the server API (Bukkit): a furnace's state (its live inventory)
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Furnace extends BlockState {

	public Furnace(Block block) {
		super(block);
	}

	/** the furnace's live inventory: slot 0 smelting, 1 fuel, 2 result */
	public Inventory getInventory() { return block.getContainerInventory(); }
}
