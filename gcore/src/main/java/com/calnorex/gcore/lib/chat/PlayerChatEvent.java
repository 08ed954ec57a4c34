package com.calnorex.gcore.lib.chat;

import java.util.Collections;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import com.calnorex.gcore.lib.string.StringUtils;

/**
 * A line that a player typed, chat or command (starting with "/"), handed on by the core library (see
 * Caller) so that plug-ins listen to one event for both. Cancelling it cancels the chat message or the
 * command; removing recipients hides the chat message from them. Asynchronous for chat (like the server's chat event),
 * synchronous for commands.
 */
public class PlayerChatEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();

	private final Player player;
	private final String message;
	private final boolean command;
	/**
	 * For chat this is the server event's own recipient set, so removing a player here changes who
	 * gets the real message.
	 */
	private final Set<Player> recipients;
	private boolean cancelled = false;

	public PlayerChatEvent(boolean async, Player player, String message, boolean command, Set<Player> recipients) {
		super(async);
		this.player = player;
		this.message = message;
		this.command = command;
		// Commands have no recipients; an empty immutable set keeps getRecipients from returning
		// null.
		this.recipients = recipients == null ? Collections.emptySet() : recipients;
	}

	// ----- get
	public Player getPlayer() {
		return player;
	}

	/**
	 * The line as typed (a command starts with "/").
	 */
	public String getMessage() {
		return message;
	}

	public boolean isCommand() {
		return command;
	}

	/**
	 * The players who receive a chat message (empty for a command); removing one hides the message from them.
	 */
	public Set<Player> getRecipients() {
		return recipients;
	}

	/**
	 * True if the line, colour codes removed and trimmed, is the expected one (false for a null expected line).
	 */
	public boolean match(String expected, boolean caseSensitive) {
		// A null message never matches anything.
		if (expected == null || message == null) return false;
		String line = StringUtils.unformat(message).trim();
		// The expected line is formatted before its codes are removed, so it is compared in the
		// same unformatted form as the typed line.
		String wanted = StringUtils.unformat(StringUtils.format(expected)).trim();
		return caseSensitive ? line.equals(wanted) : line.equalsIgnoreCase(wanted);
	}

	// ----- cancellable
	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	// ----- handlers
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	// ----- caller
	/**
	 * Makes the server's chat and command events call this event: the core plug-in registers one as a listener.
	 */
	public static final class Caller implements Listener {

		/**
		 * LOWEST makes this event fire before other listeners of the server event; lines already
		 * cancelled are not handed on.
		 */
		@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
		public void event(AsyncPlayerChatEvent event) {
			// The async flag follows the server event, which is asynchronous for player chat.
			PlayerChatEvent chat = new PlayerChatEvent(event.isAsynchronous(), event.getPlayer(), event.getMessage(), false, event.getRecipients());
			Bukkit.getPluginManager().callEvent(chat);
			// Only a cancellation is carried back. Since ignoreCancelled skipped cancelled lines,
			// the server event was not cancelled when this started.
			if (chat.isCancelled()) event.setCancelled(true);
		}

		@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
		public void event(PlayerCommandPreprocessEvent event) {
			// Commands carry no recipients; null becomes an empty set.
			PlayerChatEvent chat = new PlayerChatEvent(event.isAsynchronous(), event.getPlayer(), event.getMessage(), true, null);
			Bukkit.getPluginManager().callEvent(chat);
			if (chat.isCancelled()) event.setCancelled(true);
		}

	}

}
