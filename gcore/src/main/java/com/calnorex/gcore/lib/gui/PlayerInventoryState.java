package com.calnorex.gcore.lib.gui;

import org.bukkit.entity.Player;

/**
 * The items of a player's inventory at one moment, compared with a later state (findChanges) to know what was added and
 * removed.
 */
public class PlayerInventoryState extends InventoryState {

	/** An empty inventory. */
	public PlayerInventoryState() {
	}

	/** The player's inventory now. */
	public PlayerInventoryState(Player player) {
		// A snapshot taken now, with cloned items. Later changes to the inventory do not alter it.
		super(player.getInventory());
	}

}
