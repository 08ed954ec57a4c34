// Stand-in for the DreamFish plug-in: a player catches a custom fish (by its id)
package com.praya.dreamfish.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerCatchFishEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final String fish;
	private boolean cancelled = false;

	public PlayerCatchFishEvent(Player player, String fish) {
		super(player);
		this.fish = fish;
	}

	public String getFish() { return fish; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
