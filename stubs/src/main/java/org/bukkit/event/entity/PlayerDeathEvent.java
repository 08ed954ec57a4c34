// Stand-in for the server API (Bukkit): a player dies
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {

	private static final HandlerList handlers = new HandlerList();
	protected String deathMessage;

	public PlayerDeathEvent(Entity entity, List<ItemStack> drops, int droppedExp, String deathMessage) {
		// droppedExp is ignored, and keepInventory stays false with no setter, unlike Bukkit.
		super(entity, drops);
		this.deathMessage = deathMessage;
	}

	// ----- get/set

	public String getDeathMessage() {
		return deathMessage;
	}

	private boolean keepInventory = false;

	@Override
	public Player getEntity() {
		return (Player) super.getEntity();
	}

	public boolean getKeepInventory() {
		return keepInventory;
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
