// Stand-in for the GPS plug-in: a player's route to a point is about to start
package com.live.bemmamin.gps.api.events;

import com.live.bemmamin.gps.logic.Point;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class GPSStartEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final Point destination;
	private boolean cancelled = false;

	public GPSStartEvent(Player player, Point destination) {
		super(player);
		this.destination = destination;
	}

	public Point getDestinationPoint() { return destination; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
