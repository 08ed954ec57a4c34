package com.calnorex.gcore.lib.gui.struct;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * The kind of inventory a GUI is shown in. Chests of two rows or more keep their last row for the controls (back,
 * previous and next page); their regular items go in the rows above.
 */
public enum GUIType {

	CHEST_1_ROW(9, null),
	CHEST_2_ROW(18, null),
	CHEST_3_ROW(27, null),
	CHEST_4_ROW(36, null),
	CHEST_5_ROW(45, null),
	CHEST_6_ROW(54, null),
	HOPPER(5, InventoryType.HOPPER),
	DISPENSER(9, InventoryType.DISPENSER);

	private final int size;
	private final InventoryType inventoryType;

	GUIType(int size, InventoryType inventoryType) {
		this.size = size;
		this.inventoryType = inventoryType;
	}

	public int getSize() {
		return size;
	}

	/** @return true if the last row holds the controls */
	public boolean hasControlRow() {
		// Only plain chests of at least two rows; a one-row chest, hopper and dispenser use all
		// their slots for items.
		return inventoryType == null && size >= 18;
	}

	/** @return the last slot of regular items (44 for six rows) */
	public int getRegularItemSlotsEnd() {
		// Six rows: 54 - 10 = 44; one row: 9 - 1 = 8.
		return hasControlRow() ? size - 10 : size - 1;
	}

	/** @return the first slot of the control row, or -1 if there is none */
	public int getControlRowStart() {
		// Six rows: 54 - 9 = 45.
		return hasControlRow() ? size - 9 : -1;
	}

	/** @return a new inventory of this type */
	public Inventory createInventory(InventoryHolder holder, String title) {
		// Plain chests are made by size; other types by their inventory type.
		return inventoryType == null ? Bukkit.createInventory(holder, size, title) : Bukkit.createInventory(holder, inventoryType, title);
	}

}
