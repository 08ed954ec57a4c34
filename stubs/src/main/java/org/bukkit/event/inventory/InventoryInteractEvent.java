// Stand-in for the server API (Bukkit): a player acts in an inventory view (cancellable through its result)
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {

	private Result result = Result.DEFAULT;

	public InventoryInteractEvent(InventoryView transaction) {
		super(transaction);
	}

	public HumanEntity getWhoClicked() { return getView().getPlayer(); }

	@Override
	public boolean isCancelled() { return result == Result.DENY; }

	@Override
	public void setCancelled(boolean cancel) { result = cancel ? Result.DENY : Result.DEFAULT; }
}
