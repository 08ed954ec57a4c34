// Stand-in for the server API (Bukkit): a player chats (off the primary thread)
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected String message;
	protected final Set<Player> recipients;
	private boolean cancelled = false;

	public AsyncPlayerChatEvent(boolean async, Player player, String message, Set<Player> recipients) {
		super(player, async);
		this.message = message;
		this.recipients = recipients;
	}

	// ----- get/set

	public String getMessage() {
		// Bukkit also has setMessage and a chat format; here the message can't be changed.
		return message;
	}

	public Set<Player> getRecipients() {
		return recipients;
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
