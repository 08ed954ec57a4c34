// Stand-in for the QuantumRPG plug-in: a player is about to use an RPG item
package su.nightexpress.quantumrpg.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

public class QuantumPlayerItemUseEvent extends PlayerEvent implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final ItemStack item;
	private boolean cancelled = false;

	public QuantumPlayerItemUseEvent(Player player, ItemStack item) {
		super(player);
		this.item = item;
	}

	public ItemStack getItemStack() { return item; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
