package com.calnorex.questcreator.lib.event;

import com.calnorex.gcore.lib.gui.InventoryState;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a furnace smelted items for the player who last filled it (who may be offline); smelt maps the furnace slots to what appeared in them
 */
public class PlayerSmeltItemsEvent extends Event {

	/**
	 * Kept as a UUID, not a Player, because whoever last filled the furnace may be offline when it
	 * smelts.
	 */
	private UUID player;
	private Furnace furnace;
	/**
	 * The furnace inventory after the smelt. smelt maps furnace slots to what appeared in them,
	 * stored without a copy.
	 */
	private InventoryState inventoryAfter;
	private Map<Integer, ItemStack> smelt;

	public PlayerSmeltItemsEvent(UUID player, Furnace furnace, InventoryState inventoryAfter, Map<Integer, ItemStack> smelt) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.player = player;
		this.furnace = furnace;
		this.inventoryAfter = inventoryAfter;
		this.smelt = smelt;
	}

	public Furnace getFurnace() {
		return furnace;
	}

	public InventoryState getInventoryAfter() {
		return inventoryAfter;
	}

	public Map<Integer, ItemStack> getSmelt() {
		return smelt;
	}

	/**
	 * @return the player if online, else null
	 */
	public Player getPlayerOnline() {
		// Looked up on every call, so this returns null while the player is offline.
		return Bukkit.getPlayer(player);
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method to register listeners.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
