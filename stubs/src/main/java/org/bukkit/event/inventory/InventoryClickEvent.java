// Stand-in for the server API (Bukkit): a player clicks a slot of an inventory view
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

	private static final HandlerList handlers = new HandlerList();
	private final ClickType click;
	private final InventoryAction action;
	private final SlotType slotType;
	private final int rawSlot;

	public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
		super(view);
		this.slotType = type;
		this.rawSlot = slot;
		this.click = click;
		// Bukkit exposes the action and slot type through getters; here they are stored but cannot
		// be read.
		this.action = action;
	}

	public ClickType getClick() { return click; }
	public int getRawSlot() { return rawSlot; }
	public boolean isShiftClick() { return click.isShiftClick(); }

	/** the item in the clicked slot */
	public ItemStack getCurrentItem() {
		return slotType == SlotType.OUTSIDE ? null : getView().getItem(rawSlot);
	}

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
