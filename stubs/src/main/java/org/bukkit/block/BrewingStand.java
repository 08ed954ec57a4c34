// Stand-in for the server API (Bukkit): a brewing stand's state (its live inventory)
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class BrewingStand extends BlockState {

	public BrewingStand(Block block) {
		super(block);
	}

	/** the stand's live inventory: slots 0 to 2 the potions, 3 the ingredient, 4 the fuel */
	public Inventory getInventory() { return block.getContainerInventory(); }
}
