// Stand-in for the QuantumRPG plug-in: an entity is about to pick up an RPG item
package su.nightexpress.quantumrpg.api.events;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityRPGItemPickupEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final LivingEntity entity;
	private final ItemStack item;
	private boolean cancelled = false;

	public EntityRPGItemPickupEvent(LivingEntity entity, ItemStack item) {
		this.entity = entity;
		this.item = item;
	}

	public LivingEntity getEntity() { return entity; }
	public ItemStack getItem() { return item; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
