// Stand-in for the server API (Bukkit): a player clicks in the air, on a block, or steps on one
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final Action action;
	private final ItemStack item;
	private final Block blockClicked;
	private final EquipmentSlot hand;
	private Result useClickedBlock;
	private Result useItemInHand;

	public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, EquipmentSlot hand) {
		super(who);
		this.action = action;
		this.item = item;
		this.blockClicked = clickedBlock;
		this.hand = hand;
		this.useItemInHand = Result.DEFAULT;
		this.useClickedBlock = clickedBlock == null ? Result.DENY : Result.ALLOW;
	}

	public Action getAction() { return action; }
	public ItemStack getItem() { return item; }
	public Block getClickedBlock() { return blockClicked; }
	public EquipmentSlot getHand() { return hand; }
	public Result useInteractedBlock() { return useClickedBlock; }
	public void setUseInteractedBlock(Result result) { this.useClickedBlock = result; }
	public Result useItemInHand() { return useItemInHand; }
	public void setUseItemInHand(Result result) { this.useItemInHand = result; }

	// ----- cancellable: denies both the block and the item use

	@Override
	public boolean isCancelled() { return useInteractedBlock() == Result.DENY; }

	@Override
	public void setCancelled(boolean cancel) {
		setUseInteractedBlock(cancel ? Result.DENY : useInteractedBlock() == Result.DENY ? Result.DEFAULT : useInteractedBlock());
		setUseItemInHand(cancel ? Result.DENY : useItemInHand() == Result.DENY ? Result.DEFAULT : useItemInHand());
	}

	// ----- handlers

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
