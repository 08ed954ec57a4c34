// Stand-in for the Shopkeepers plug-in: a player is about to trade with a shopkeeper
package com.nisovin.shopkeepers.api.events;

import com.nisovin.shopkeepers.api.shopkeeper.Shopkeeper;
import com.nisovin.shopkeepers.api.shopkeeper.TradingRecipe;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ShopkeeperTradeEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final Shopkeeper shopkeeper;
	private final Player player;
	private final TradingRecipe tradingRecipe;
	private boolean cancelled = false;

	public ShopkeeperTradeEvent(Shopkeeper shopkeeper, Player player, TradingRecipe tradingRecipe) {
		this.shopkeeper = shopkeeper;
		this.player = player;
		this.tradingRecipe = tradingRecipe;
	}

	public Shopkeeper getShopkeeper() { return shopkeeper; }
	public Player getPlayer() { return player; }
	public TradingRecipe getTradingRecipe() { return tradingRecipe; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
