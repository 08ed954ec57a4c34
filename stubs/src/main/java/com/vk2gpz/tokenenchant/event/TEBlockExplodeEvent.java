// Stand-in for the TokenEnchant plug-in: a player's explosive enchant is about to break blocks
package com.vk2gpz.tokenenchant.event;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class TEBlockExplodeEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final List<Block> blocks;
	private boolean cancelled = false;

	public TEBlockExplodeEvent(Player player, List<Block> blocks) {
		super(player);
		this.blocks = blocks;
	}

	/** the blocks to break (listeners may remove some) */
	public List<Block> blockList() { return blocks; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
