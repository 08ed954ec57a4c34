// Stand-in for the AutoSell plug-in: the drops of a block a player broke go to the player's inventory
package me.clip.autosell.events;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

public class DropsToInventoryEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final Block block;
	private final List<ItemStack> drops;
	private boolean cancelled = false;

	public DropsToInventoryEvent(Player player, Block block, List<ItemStack> drops) {
		super(player);
		this.block = block;
		this.drops = drops;
	}

	public Block getBlock() { return block; }
	public List<ItemStack> getDrops() { return drops; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
