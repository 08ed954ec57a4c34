// Stand-in for the server API (Bukkit): a player is about to log in (off the primary thread)
package org.bukkit.event.player;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AsyncPlayerPreLoginEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	/**
	 * Unlike Bukkit, it carries no player name, address or id.
	 */
	public AsyncPlayerPreLoginEvent() {
		super(true);
	}

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
