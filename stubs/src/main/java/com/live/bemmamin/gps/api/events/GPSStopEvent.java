// Stand-in for the GPS plug-in: a player's route is about to stop
package com.live.bemmamin.gps.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class GPSStopEvent extends PlayerEvent implements Cancellable {

	public enum StopSource { DESTINATION_REACHED, COMMAND, PLUGIN }

	private static final HandlerList handlers = new HandlerList();
	private final StopSource stopSource;
	private String customStopMessage = null;
	private boolean cancelled = false;

	public GPSStopEvent(Player player, StopSource stopSource) {
		super(player);
		this.stopSource = stopSource;
	}

	public StopSource getStopSource() { return stopSource; }
	/** the message sent instead of the usual one (empty: none), or null */
	public String getCustomStopMessage() { return customStopMessage; }
	public void setCustomStopMessage(String message) { this.customStopMessage = message; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
