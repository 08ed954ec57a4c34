// Stand-in for the server API (Bukkit): a player gets an achievement (old servers)
package org.bukkit.event.player;

import org.bukkit.Achievement;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerAchievementAwardedEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	protected final Achievement achievement;
	private boolean cancelled = false;

	public PlayerAchievementAwardedEvent(Player player, Achievement achievement) {
		super(player);
		this.achievement = achievement;
	}

	// ----- get/set

	public Achievement getAchievement() {
		return achievement;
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
