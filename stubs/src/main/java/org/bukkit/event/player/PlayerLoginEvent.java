// Stand-in for the server API (Bukkit): a player logs in (before joining)
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {

	private static final HandlerList handlers = new HandlerList();

	public PlayerLoginEvent(Player player) {
		super(player);
	}

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
