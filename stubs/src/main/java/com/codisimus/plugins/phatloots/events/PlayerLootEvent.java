// Stand-in for the PhatLoots plug-in: a player loots a loot chest
package com.codisimus.plugins.phatloots.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * PhatLoots.loot gives no items when a listener sets the cancel flag.
 */
public class PlayerLootEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final Player looter;
	private boolean cancelled = false;

	public PlayerLootEvent(Player looter) {
		this.looter = looter;
	}

	public Player getLooter() { return looter; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
