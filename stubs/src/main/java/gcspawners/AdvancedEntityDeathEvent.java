// Stand-in for the AdvancedSpawners plug-in: a stacked mob died
package gcspawners;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AdvancedEntityDeathEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	private final Entity entity;
	private final int stackAmount;

	public AdvancedEntityDeathEvent(Entity entity, int stackAmount) {
		this.entity = entity;
		this.stackAmount = stackAmount;
	}

	public Entity getEntity() { return entity; }
	public EntityType getEntityType() { return entity.getType(); }
	public int getStackAmount() { return stackAmount; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
