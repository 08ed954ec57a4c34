/*
 * Holds a player's UUID together with a furnace InventoryState, the value that the furnace board
 * caches and persists for each Point.
 */
package com.calnorex.questcreator.data.furnaces;

import com.calnorex.gcore.lib.gui.InventoryState;

import java.util.UUID;

public class FurnaceData {

	private UUID player;
	private InventoryState currentState;

	public FurnaceData(UUID player, InventoryState currentState) {
		this.player = player;
		this.currentState = currentState;
	}

	public UUID getPlayer() {
		return player;
	}

	public InventoryState getCurrentState() {
		return currentState;
	}

}
