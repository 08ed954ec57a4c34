// Stand-in for the server API (Bukkit): what a player sees when an inventory is open (top, the player's own below)
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {

	public static final int OUTSIDE = -999;

	private final Inventory top;
	private final Inventory bottom;
	private final HumanEntity player;
	private final String title;

	public InventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) {
		this.top = top;
		this.bottom = bottom;
		this.player = player;
		this.title = title;
	}

	public Inventory getTopInventory() { return top; }
	public Inventory getBottomInventory() { return bottom; }
	public HumanEntity getPlayer() { return player; }
	public String getTitle() { return title; }

	/** top slots, then the player's 27 storage slots, then the hotbar */
	public int countSlots() {
		return top.getSize() + 36;
	}

	/** the inventory a raw slot belongs to, or null outside */
	public Inventory getInventory(int rawSlot) {
		if (rawSlot == OUTSIDE || rawSlot < 0 || rawSlot >= countSlots()) return null;
		return rawSlot < top.getSize() ? top : bottom;
	}

	/** the slot index in its own inventory for a raw slot of this view */
	public int convertSlot(int rawSlot) {
		if (rawSlot < top.getSize()) return rawSlot;
		int slot = rawSlot - top.getSize();
		return slot < 27 ? slot + 9 : slot - 27;
	}

	public ItemStack getItem(int rawSlot) {
		Inventory inventory = getInventory(rawSlot);
		return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
	}

	public void setItem(int rawSlot, ItemStack item) {
		Inventory inventory = getInventory(rawSlot);
		if (inventory != null) inventory.setItem(convertSlot(rawSlot), item);
		else if (item != null) player.getWorld().dropItemNaturally(player.getLocation(), item);
	}

	public InventoryType.SlotType getSlotType(int rawSlot) {
		if (rawSlot == OUTSIDE || rawSlot < 0) return InventoryType.SlotType.OUTSIDE;
		if (rawSlot < top.getSize()) {
			if (top.getType() == InventoryType.FURNACE) return rawSlot == 2 ? InventoryType.SlotType.RESULT : rawSlot == 1 ? InventoryType.SlotType.FUEL : InventoryType.SlotType.CRAFTING;
			if (top.getType() == InventoryType.CRAFTING || top.getType() == InventoryType.WORKBENCH) return rawSlot == 0 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
			return InventoryType.SlotType.CONTAINER;
		}
		return convertSlot(rawSlot) < 9 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
	}

	/** the title and the top inventory's items, e.g. "Quests | 0: DIAMOND x1 'Daily', 4: BOOK x1" */
	public String describe() {
		StringBuilder builder = new StringBuilder(title);
		String sep = " | ";
		for (int i = 0; i < top.getSize(); ++i) {
			ItemStack item = top.getItem(i);
			if (item == null) continue;
			builder.append(sep).append(i).append(": ").append(item.getType()).append(" x").append(item.getAmount());
			if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) builder.append(" '").append(item.getItemMeta().getDisplayName()).append("'");
			sep = ", ";
		}
		return builder.toString();
	}
}
