package com.calnorex.questcreator.lib.event.blockstate;

import com.calnorex.questcreator.lib.event.WrappingEvent;

import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player clicks a block, with the clicked block's state; wraps the interact event, whose cancellation it shares
 */
public class BlockStateInteractEvent extends WrappingEvent<PlayerInteractEvent> {

	private BlockState block;

	/**
	 * The clicked block's state is passed in by the caller rather than read from the wrapped
	 * event.
	 */
	public BlockStateInteractEvent(PlayerInteractEvent event, BlockState block) {
		super(event);
		this.block = block;
	}

	public BlockState getBlock() {
		return block;
	}

	public Player getPlayer() {
		return event.getPlayer();
	}

	/**
	 * Bukkit's getItem returns null for an empty hand, so callers must handle null.
	 */
	public ItemStack getItemInHand() {
		return event.getItem();
	}

	// handlers

	private static final HandlerList handlers = new HandlerList();

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit looks up this static method to register listeners.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

}
