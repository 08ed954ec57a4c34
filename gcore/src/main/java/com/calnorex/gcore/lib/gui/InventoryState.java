package com.calnorex.gcore.lib.gui;

import com.calnorex.gcore.lib.tuple.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The items of an inventory at one moment, by slot, and the inventory they were taken from (not kept when the state is
 * stored as JSON by the plug-ins' boards: bound again with setInventory).
 */
public class InventoryState {

	/**
	 * Marked transient so it is not written with the state. A loaded state has a null inventory
	 * until setInventory binds it.
	 */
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
			// Empty and air slots are left out, so a missing key means an empty slot. The stacks
			// are cloned, so later changes to the inventory do not alter this state.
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

	/**
	 * @return the items removed and the items added, by slot, from this state to the other one: a stack of the same item
	 *         that grew or shrank counts the difference, a different item counts as the old one removed and the new one
	 *         added
	 */
	public Pair<Map<Integer, ItemStack>, Map<Integer, ItemStack>> findChanges(InventoryState other) {
		Map<Integer, ItemStack> removed = new HashMap<>(), added = new HashMap<>();
		// The union of both sides' slots, so a slot filled on only one side is still compared.
		Set<Integer> slots = new HashSet<>(contents.keySet());
		slots.addAll(other.contents.keySet());
		for (int slot : slots) {
			ItemStack before = contents.get(slot), after = other.contents.get(slot);
			if (before != null && after != null && before.isSimilar(after)) {
				// For example, 5 stone before and 8 after gives 3 stone added. 8 before and 5
				// after gives 3 stone removed.
				int delta = after.getAmount() - before.getAmount();
				if (delta != 0) {
					ItemStack item = after.clone();
					item.setAmount(Math.abs(delta));
					(delta > 0 ? added : removed).put(slot, item);
				}
			} else {
				if (before != null) removed.put(slot, before.clone());
				if (after != null) added.put(slot, after.clone());
			}
		}
		return Pair.of(removed, added);
	}

}
