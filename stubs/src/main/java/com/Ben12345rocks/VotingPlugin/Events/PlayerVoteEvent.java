// Stand-in for the VotingPlugin plug-in (its older package, below 1.9; nothing fires it here): a player voted on a vote site
package com.Ben12345rocks.VotingPlugin.Events;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerVoteEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final String player;
	private boolean cancelled = false;

	public PlayerVoteEvent(String player) {
		this.player = player;
	}

	/** the name of the player who voted */
	public String getPlayer() { return player; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
