package com.calnorex.gcore.lib.gui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The items of an inventory at one moment, by slot, and the inventory they were taken from (not kept when the state is
 * stored as JSON by the plug-ins' boards: bound again with setInventory).
 */
public class InventoryState {

	private transient volatile Inventory inventory = null;
	protected final Map<Integer, ItemStack> contents = new HashMap<>();

	/** An empty state, of no inventory. */
	public InventoryState() {
	}

	/** The current state of that inventory. */
	public InventoryState(Inventory inventory) {
		this.inventory = inventory;
		ItemStack[] items = inventory.getContents();
		for (int slot = 0; slot < items.length; ++slot) {
			if (items[slot] != null && !items[slot].getType().isAir()) {
				contents.put(slot, items[slot].clone());
			}
		}
	}

	/** @return the inventory of this state, or null if not bound (yet) */
	public Inventory getInventory() {
		return inventory;
	}

	/** Binds this state to that inventory (e.g. the live inventory of a stored container). */
	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}

	/** @return the items by slot (empty slots aren't in it) */
	public Map<Integer, ItemStack> getContents() {
		return contents;
	}

}
