// Stand-in for the server API (Bukkit): a player right-clicks an entity
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractEntityEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final Entity rightClicked;
	protected final EquipmentSlot hand;
	private boolean cancelled = false;

	public PlayerInteractEntityEvent(Player player, Entity rightClicked, EquipmentSlot hand) {
		super(player);
		this.rightClicked = rightClicked;
		this.hand = hand;
	}

	// ----- get/set

	public Entity getRightClicked() {
		return rightClicked;
	}

	public EquipmentSlot getHand() {
		return hand;
	}

	// ----- cancellable

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	// ----- handlers

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
