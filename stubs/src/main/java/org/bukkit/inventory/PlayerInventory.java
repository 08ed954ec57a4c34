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

	@Override
	public void setStorageContents(ItemStack[] items) {
		for (int i = 0; i < 36; ++i) setItem(i, i < items.length ? items[i] : null);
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
	public ItemStack getItemInHand() { return getItemInMainHand(); }
	public void setItemInHand(ItemStack item) { setItemInMainHand(item); }

	public ItemStack getItem(EquipmentSlot slot) {
		return orAir(getItem(slotIndex(slot)));
	}

	public void setItem(EquipmentSlot slot, ItemStack item) {
		setItem(slotIndex(slot), item);
	}

	private int slotIndex(EquipmentSlot slot) {
		switch (slot) {
			case HAND: return heldItemSlot;
			case OFF_HAND: return 40;
			case FEET: return 36;
			case LEGS: return 37;
			case CHEST: return 38;
			default: return 39;
		}
	}

	private static ItemStack orAir(ItemStack item) {
		return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
	}

	// ----- armour

	public ItemStack getHelmet() { return getItem(39); }
	public ItemStack getChestplate() { return getItem(38); }
	public ItemStack getLeggings() { return getItem(37); }
	public ItemStack getBoots() { return getItem(36); }
	public void setHelmet(ItemStack item) { setItem(39, item); }
	public void setChestplate(ItemStack item) { setItem(38, item); }
	public void setLeggings(ItemStack item) { setItem(37, item); }
	public void setBoots(ItemStack item) { setItem(36, item); }

	/** boots, leggings, chestplate, helmet */
	public ItemStack[] getArmorContents() {
		return new ItemStack[] { getItem(36), getItem(37), getItem(38), getItem(39) };
	}

	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < 4; ++i) setItem(36 + i, i < items.length ? items[i] : null);
	}
}
