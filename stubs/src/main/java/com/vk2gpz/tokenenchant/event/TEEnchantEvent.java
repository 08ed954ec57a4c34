// Stand-in for the TokenEnchant plug-in: a player's enchant is about to change level
package com.vk2gpz.tokenenchant.event;

import com.vk2gpz.tokenenchant.api.CEHandler;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class TEEnchantEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final CEHandler handler;
	private final int oldLevel;
	private final int newLevel;
	private boolean cancelled = false;

	public TEEnchantEvent(Player player, CEHandler handler, int oldLevel, int newLevel) {
		super(player);
		this.handler = handler;
		this.oldLevel = oldLevel;
		this.newLevel = newLevel;
	}

	public CEHandler getCEHandler() { return handler; }
	public int getOldLevel() { return oldLevel; }
	public int getNewLevel() { return newLevel; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
