package com.calnorex.gcore.lib.item;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import com.calnorex.gcore.lib.compatibility.material.Mat;

/**
 * Building, describing, giving, finding and taking items.
 */
public final class ItemUtils {

	private ItemUtils() {
	}

	// ----- build
	/** one item of that type, with that display name and lore when they're not null */
	public static ItemStack createItem(Mat type, String name, List<String> lore) {
		ItemStack item = type.newStack();
		ItemMeta meta = item.getItemMeta();
		// Types without meta (air) are returned without a name or lore.
		if (meta != null) {
			if (name != null) meta.setDisplayName(name);
			if (lore != null) meta.setLore(lore);
			// getItemMeta returns a copy, so changes only take effect once it is set back.
			item.setItemMeta(meta);
		}
		return item;
	}

	/** hides every tooltip part (enchantments, attributes, ...) of the item; returns it */
	public static ItemStack addAllFlags(ItemStack item) {
		ItemMeta meta = item.getItemMeta();
		if (meta != null) {
			meta.addItemFlags(ItemFlag.values());
			item.setItemMeta(meta);
		}
		return item;
	}

	/** appends the lines to the item's lore; returns it */
	public static ItemStack addToLore(ItemStack item, List<String> lines) {
		ItemMeta meta = item.getItemMeta();
		if (meta != null && lines != null && !lines.isEmpty()) {
			// New lines go after the existing ones: lore [a] plus [b, c] gives [a, b, c].
			List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
			lore.addAll(lines);
			meta.setLore(lore);
			item.setItemMeta(meta);
		}
		return item;
	}

	// ----- describe
	/** everything about the item: amount, type, damage, name, lore, enchantments ("nothing" for no item) */
	public static String describe(ItemStack item) {
		if (item == null || item.getType().isAir()) return "nothing";
		StringBuilder result = new StringBuilder().append(item.getAmount()).append("x ").append(item.getType().name());
		if (item.getDurability() != 0) result.append(", damage ").append(item.getDurability());
		ItemMeta meta = item.getItemMeta();
		// The §r resets formatting, so the closing quote isn't coloured like the name.
		if (meta.hasDisplayName()) result.append(", name '").append(meta.getDisplayName()).append("§r'");
		if (meta.hasLore()) result.append(", lore ").append(meta.getLore().stream().map(line -> "'" + line + "§r'").collect(Collectors.joining(", ", "[", "]")));
		if (meta.hasEnchants()) result.append(", enchantments ").append(meta.getEnchants());
		return result.toString();
	}

	/** the item in one short line: amount, type and display name ("nothing" for no item) */
	public static String describeSingleLine(ItemStack item) {
		if (item == null || item.getType().isAir()) return "nothing";
		ItemMeta meta = item.getItemMeta();
		return item.getAmount() + "x " + item.getType().name() + (meta.hasDisplayName() ? " '" + meta.getDisplayName() + "§r'" : "");
	}

	// ----- give
	/** gives the item (a copy) to the player; what doesn't fit in the inventory is dropped at the player's feet */
	public static void give(Player player, ItemStack item, boolean updateInventory) {
		if (item == null || item.getType().isAir()) return;
		// Cloned because addItem may change the given stack's amount; the map it returns holds
		// what didn't fit, each part dropped.
		player.getInventory().addItem(item.clone()).values().forEach(rest -> player.getWorld().dropItemNaturally(player.getLocation(), rest));
		if (updateInventory) {
			player.updateInventory();
		}
	}

	// ----- match
	/** true when the item matches the reference with the check (false for no item or no reference) */
	public static boolean match(ItemStack item, ItemReference reference, ItemCheck check) {
		// getItem returns a copy, so the check can't alter the reference.
		ItemStack ref = reference == null ? null : reference.getItem();
		return item != null && !item.getType().isAir() && ref != null && check.match(item, ref);
	}

	/** the slots of the inventory's storage (for a player: main inventory and hotbar) whose item matches */
	public static List<Integer> findMatchingLocations(Inventory inventory, ItemReference reference, ItemCheck check) {
		List<Integer> slots = new ArrayList<>();
		// Only storage slots are scanned: for a player, armour and the off-hand are skipped.
		for (int slot = 0; slot < inventory.getStorageContents().length; ++slot) {
			if (match(inventory.getItem(slot), reference, check)) {
				slots.add(slot);
			}
		}
		return slots;
	}

	// ----- take
	/**
	 * Takes up to that amount of items matching the reference from the player's inventory (main inventory and
	 * hotbar, in slot order).
	 * @return how many of the amount couldn't be taken (0 when all were)
	 */
	public static int take(Player player, ItemReference reference, int amount, ItemCheck check, boolean updateInventory) {
		int left = take(player.getInventory(), reference, amount, check);
		if (updateInventory) {
			player.updateInventory();
		}
		return left;
	}

	/** {@link #take(Player, ItemReference, int, ItemCheck, boolean)} of items matching that item */
	public static int take(Player player, ItemStack item, int amount, ItemCheck check, boolean updateInventory) {
		return take(player, ItemReference.of(item), amount, check, updateInventory);
	}

	/**
	 * Takes up to that amount of items matching the item from the inventory's storage, in slot order.
	 * @return how many of the amount couldn't be taken (0 when all were)
	 */
	public static int take(Inventory inventory, ItemStack item, int amount, ItemCheck check) {
		return take(inventory, ItemReference.of(item), amount, check);
	}

	private static int take(Inventory inventory, ItemReference reference, int amount, ItemCheck check) {
		int left = amount;
		for (int slot : findMatchingLocations(inventory, reference, check)) {
			// For an amount of 10 with matching stacks of 4 and 16: the first slot is emptied, 6
			// are taken from the second (10 remain there), and 0 is returned.
			if (left <= 0) break;
			ItemStack stack = inventory.getItem(slot);
			int taken = Math.min(left, stack.getAmount());
			left -= taken;
			if (taken == stack.getAmount()) {
				inventory.setItem(slot, null);
			} else {
				stack.setAmount(stack.getAmount() - taken);
				// The changed stack is set back so the inventory shows the new amount.
				inventory.setItem(slot, stack);
			}
		}
		// A zero or negative amount takes nothing and returns 0.
		return Math.max(0, left);
	}

}
