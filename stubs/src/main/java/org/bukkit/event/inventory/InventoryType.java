// Stand-in for the server API (Bukkit): kinds of inventories, with default sizes and titles
package org.bukkit.event.inventory;

import org.bukkit.Material;

public enum InventoryType {
	CHEST(27, "Chest"), DISPENSER(9, "Dispenser"), DROPPER(9, "Dropper"), FURNACE(3, "Furnace"), WORKBENCH(10, "Crafting"), CRAFTING(5, "Crafting", false),
	ENCHANTING(2, "Enchanting"), BREWING(5, "Brewing"), PLAYER(41, "Player"), CREATIVE(9, "Creative", false), MERCHANT(3, "Villager", false),
	ENDER_CHEST(27, "Ender Chest"), ANVIL(3, "Repairing"), SMITHING(3, "Upgrade Gear"), BEACON(1, "container.beacon"), HOPPER(5, "Item Hopper"),
	SHULKER_BOX(27, "Shulker Box"), BARREL(27, "Barrel"), BLAST_FURNACE(3, "Blast Furnace"), LECTERN(1, "Lectern"), SMOKER(3, "Smoker"),
	LOOM(4, "Loom"), CARTOGRAPHY(3, "Cartography Table"), GRINDSTONE(3, "Repair & Disenchant"), STONECUTTER(2, "Stonecutter");

	/** the kinds of slots in an inventory view */
	public enum SlotType { RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL }

	private final int size;
	private final String title;
	private final boolean creatable;

	InventoryType(int size, String title) {
		this(size, title, true);
	}

	InventoryType(int size, String title, boolean creatable) {
		this.size = size;
		this.title = title;
		this.creatable = creatable;
	}

	public int getDefaultSize() { return size; }
	public String getDefaultTitle() { return title; }
	public boolean isCreatable() { return creatable; }

	/** the inventory type of a container block, or null */
	public static InventoryType ofContainer(Material material) {
		// Bukkit's InventoryType has no such lookup; here only the blocks listed map to a type,
		// and every other material gives null.
		switch (material) {
			case CHEST: case TRAPPED_CHEST: return CHEST;
			case BARREL: return BARREL;
			case SHULKER_BOX: return SHULKER_BOX;
			case DISPENSER: return DISPENSER;
			case DROPPER: return DROPPER;
			case FURNACE: return FURNACE;
			case SMOKER: return SMOKER;
			case BLAST_FURNACE: return BLAST_FURNACE;
			case HOPPER: return HOPPER;
			case BREWING_STAND: return BREWING;
			default: return null;
		}
	}
}
