package com.calnorex.gcore.lib.gui;

import com.calnorex.gcore.lib.tuple.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The items of a player's inventory at one moment, compared with a later state to know what was added and removed.
 */
public class PlayerInventoryState extends InventoryState {

	/** An empty inventory. */
	public PlayerInventoryState() {
	}

	/** The player's inventory now. */
	public PlayerInventoryState(Player player) {
		super(player.getInventory());
	}

	/**
	 * @return the items removed and the items added, by slot, from this state to the other one: a stack of the same item
	 *         that grew or shrank counts the difference, a different item counts as the old one removed and the new one
	 *         added
	 */
	public Pair<Map<Integer, ItemStack>, Map<Integer, ItemStack>> findChanges(PlayerInventoryState other) {
		Map<Integer, ItemStack> removed = new HashMap<>(), added = new HashMap<>();
		Set<Integer> slots = new HashSet<>(contents.keySet());
		slots.addAll(other.contents.keySet());
		for (int slot : slots) {
			ItemStack before = contents.get(slot), after = other.contents.get(slot);
			if (before != null && after != null && before.isSimilar(after)) {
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
