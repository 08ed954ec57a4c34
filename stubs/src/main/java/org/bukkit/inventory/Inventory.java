// Stand-in for the server API (Bukkit): an inventory holding item stacks in slots, with its title and viewers
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class Inventory implements Iterable<ItemStack> {

	private final InventoryHolder holder;
	private final InventoryType type;
	private final String title;
	protected final ItemStack[] contents;
	private final List<HumanEntity> viewers = new CopyOnWriteArrayList<>();

	public Inventory(InventoryHolder holder, InventoryType type, String title, int size) {
		this.holder = holder;
		this.type = type;
		this.title = title == null ? type.getDefaultTitle() : title;
		this.contents = new ItemStack[size];
	}

	// ----- identity

	public InventoryHolder getHolder() { return holder; }
	public InventoryType getType() { return type; }
	public String getTitle() { return title; }
	public int getSize() { return contents.length; }
	public List<HumanEntity> getViewers() { return viewers; }

	// ----- slots

	public ItemStack getItem(int index) {
		return contents[index];
	}

	public void setItem(int index, ItemStack item) {
		contents[index] = item == null || item.getType().isAir() ? null : item;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public void setContents(ItemStack[] items) {
		if (items.length > contents.length) throw new IllegalArgumentException("Invalid inventory size; expected " + contents.length + " or less");
		for (int i = 0; i < contents.length; ++i) {
			setItem(i, i < items.length ? items[i] : null);
		}
	}

	public ItemStack[] getStorageContents() { return getContents(); }

	public void clear() {
		for (int i = 0; i < contents.length; ++i) contents[i] = null;
	}

	public void clear(int index) {
		contents[index] = null;
	}

	/** slots that storage operations (add, remove, first) use */
	protected int storageSize() {
		return contents.length;
	}

	// ----- search

	public int firstEmpty() {
		for (int i = 0; i < storageSize(); ++i) {
			if (contents[i] == null) return i;
		}
		return -1;
	}

	public int first(Material material) {
		for (int i = 0; i < storageSize(); ++i) {
			if (contents[i] != null && contents[i].getType() == material) return i;
		}
		return -1;
	}

	public boolean contains(Material material) {
		return first(material) != -1;
	}

	public boolean contains(Material material, int amount) {
		int total = 0;
		for (int i = 0; i < storageSize(); ++i) {
			if (contents[i] != null && contents[i].getType() == material) total += contents[i].getAmount();
		}
		return total >= amount;
	}

	/** whether similar items of at least that total amount are held */
	public boolean containsAtLeast(ItemStack item, int amount) {
		int total = 0;
		for (int i = 0; i < storageSize(); ++i) {
			if (contents[i] != null && contents[i].isSimilar(item)) total += contents[i].getAmount();
		}
		return total >= amount;
	}

	public HashMap<Integer, ItemStack> all(Material material) {
		HashMap<Integer, ItemStack> map = new HashMap<>();
		for (int i = 0; i < storageSize(); ++i) {
			if (contents[i] != null && contents[i].getType() == material) map.put(i, contents[i]);
		}
		return map;
	}

	// ----- add/remove

	/** adds the items, filling similar stacks then empty slots; returns what didn't fit, by argument index */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int n = 0; n < items.length; ++n) {
			ItemStack item = items[n];
			// Null entries are skipped here, where Bukkit's addItem throws
			// IllegalArgumentException for any null item.
			if (item == null || item.getType().isAir()) continue;
			int left = item.getAmount();
			int max = item.getMaxStackSize();
			for (int i = 0; i < storageSize() && left > 0; ++i) {
				ItemStack slot = contents[i];
				if (slot != null && slot.isSimilar(item) && slot.getAmount() < max) {
					int add = Math.min(left, max - slot.getAmount());
					slot.setAmount(slot.getAmount() + add);
					left -= add;
				}
			}
			for (int i = 0; i < storageSize() && left > 0; ++i) {
				if (contents[i] == null) {
					ItemStack put = item.clone();
					put.setAmount(Math.min(left, max));
					contents[i] = put;
					left -= put.getAmount();
				}
			}
			if (left > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(left);
				leftover.put(n, rest);
			}
		}
		return leftover;
	}

	/** removes similar items up to each item's amount; returns what couldn't be removed, by argument index */
	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int n = 0; n < items.length; ++n) {
			ItemStack item = items[n];
			if (item == null) continue;
			int left = item.getAmount();
			for (int i = 0; i < storageSize() && left > 0; ++i) {
				ItemStack slot = contents[i];
				if (slot != null && slot.isSimilar(item)) {
					int take = Math.min(left, slot.getAmount());
					left -= take;
					if (take == slot.getAmount()) contents[i] = null;
					else slot.setAmount(slot.getAmount() - take);
				}
			}
			if (left > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(left);
				leftover.put(n, rest);
			}
		}
		return leftover;
	}

	// ----- iteration

	@Override
	public ListIterator<ItemStack> iterator() {
		// Iterates over a copy of the slots, so set on this iterator leaves the inventory
		// unchanged, unlike Bukkit's iterator, which writes set items back into their slots.
		List<ItemStack> list = new ArrayList<>();
		for (ItemStack item : contents) list.add(item);
		return list.listIterator();
	}
}
