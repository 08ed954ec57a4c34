// Stand-in for the server API (Bukkit): a player is about to log in (off the primary thread); a disallowed login is refused
package org.bukkit.event.player;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AsyncPlayerPreLoginEvent extends Event {

	public enum Result { ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER }

	private static final HandlerList handlers = new HandlerList();
	private final String name;
	private Result result = Result.ALLOWED;
	private String message = "";

	public AsyncPlayerPreLoginEvent(String name) {
		super(true);
		this.name = name;
	}

	public String getName() { return name; }
	public Result getLoginResult() { return result; }
	public String getKickMessage() { return message; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
