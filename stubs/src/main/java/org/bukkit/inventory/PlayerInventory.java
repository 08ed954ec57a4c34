// Stand-in for the server API (Bukkit): a player's inventory (0-8 hotbar, 9-35 storage, 36-39 armour, 40 off hand)
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {

	private int heldItemSlot = 0;

	public PlayerInventory(HumanEntity holder) {
		super(holder, InventoryType.PLAYER, "Player", 41);
	}

	@Override
	public HumanEntity getHolder() {
		return (HumanEntity) super.getHolder();
	}

	@Override
	protected int storageSize() {
		return 36;
	}

	@Override
	public ItemStack[] getStorageContents() {
		ItemStack[] items = new ItemStack[36];
		System.arraycopy(contents, 0, items, 0, 36);
		return items;
	}

	// ----- hands

	public int getHeldItemSlot() { return heldItemSlot; }

	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		this.heldItemSlot = slot;
	}

	public ItemStack getItemInMainHand() { return orAir(getItem(heldItemSlot)); }
	public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }
	public ItemStack getItemInOffHand() { return orAir(getItem(40)); }
	public void setItemInOffHand(ItemStack item) { setItem(40, item); }

	private static ItemStack orAir(ItemStack item) {
		return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
	}

	// ----- armour

	public ItemStack getChestplate() { return getItem(38); }
	public ItemStack getBoots() { return getItem(36); }
	public void setChestplate(ItemStack item) { setItem(38, item); }
	public void setBoots(ItemStack item) { setItem(36, item); }
}
