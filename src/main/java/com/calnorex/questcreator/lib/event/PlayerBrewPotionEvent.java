package com.calnorex.questcreator.lib.event;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.block.BrewingStand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called for each potion a brewing stand brewed, for the player who last used that stand (who may be offline)
 */
public class PlayerBrewPotionEvent extends Event {

	/**
	 * Kept as a UUID, not a Player, because whoever last used the stand may have gone offline.
	 */
	private UUID player;
	private BrewingStand stand;
	/**
	 * The stand slot the brewed item sits in, as given by the caller.
	 */
	private int slot;
	private ItemStack brew;

	public PlayerBrewPotionEvent(UUID player, BrewingStand stand, int slot, ItemStack brew) {
		// async when built off the main thread, as Bukkit requires
		super(!Bukkit.isPrimaryThread());
		this.player = player;
		this.stand = stand;
		this.slot = slot;
		this.brew = brew;
	}

	public BrewingStand getStand() {
		return stand;
	}

	public int getSlot() {
		return slot;
	}

	public ItemStack getBrew() {
		return brew;
	}

	/**
	 * @return the player if online, else null
	 */
	public Player getPlayerOnline() {
		// Looked up on every call, so the result follows the player joining or leaving and can be
		// null.
		return Bukkit.getPlayer(player);
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
