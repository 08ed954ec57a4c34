package com.calnorex.questcreator.lib.event;

import com.calnorex.gcore.lib.gui.InventoryState;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player closes a container whose content changed while they had it open; removed and added map the container slots to the items
 */
public class PlayerManipulatedContainerEvent extends Event {

	private Player player;
	/**
	 * The container's state at close, after the changes listed in removed and added.
	 */
	private InventoryState containerAfter;
	/**
	 * Keys are container slots. Both maps are stored as given, not copied, so every listener and
	 * the caller share them.
	 */
	private Map<Integer, ItemStack> removed;
	private Map<Integer, ItemStack> added;

	/**
	 * This is not cancellable: the container has already been closed when it is raised.
	 */
	public PlayerManipulatedContainerEvent(Player player, InventoryState containerAfter, Map<Integer, ItemStack> removed, Map<Integer, ItemStack> added) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.player = player;
		this.containerAfter = containerAfter;
		this.removed = removed;
		this.added = added;
	}

	public Player getPlayer() {
		return player;
	}

	public InventoryState getContainerAfter() {
		return containerAfter;
	}

	public Map<Integer, ItemStack> getRemoved() {
		return removed;
	}

	public Map<Integer, ItemStack> getAdded() {
		return added;
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method to register listeners, so it must stay.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
