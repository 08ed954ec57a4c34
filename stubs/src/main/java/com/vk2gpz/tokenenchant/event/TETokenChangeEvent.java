// Stand-in for the TokenEnchant plug-in: a player's tokens are about to change
package com.vk2gpz.tokenenchant.event;

import com.vk2gpz.tokenenchant.api.TokenHandlerType;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TETokenChangeEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final OfflinePlayer player;
	private final double oldValue;
	private final double newValue;
	private final TokenHandlerType type;
	private boolean cancelled = false;

	public TETokenChangeEvent(OfflinePlayer player, double oldValue, double newValue, TokenHandlerType type) {
		this.player = player;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.type = type;
	}

	public OfflinePlayer getOfflinePlayer() { return player; }
	public double getOldTokenValue() { return oldValue; }
	public double getNewTokenValue() { return newValue; }
	public TokenHandlerType getType() { return type; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
