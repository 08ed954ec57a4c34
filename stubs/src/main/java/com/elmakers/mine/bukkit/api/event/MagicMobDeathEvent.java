// Stand-in for the Magic plug-in: a magic mob died
package com.elmakers.mine.bukkit.api.event;

import com.elmakers.mine.bukkit.api.entity.EntityData;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * MagicController.onDeath fires it for mobs from spawnMob; getPlayer reads the killer from the
 * wrapped death event.
 */
public class MagicMobDeathEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	private final EntityData entityData;
	private final EntityDeathEvent deathEvent;

	public MagicMobDeathEvent(EntityData entityData, EntityDeathEvent deathEvent) {
		this.entityData = entityData;
		this.deathEvent = deathEvent;
	}

	public EntityData getEntityData() { return entityData; }
	public EntityDeathEvent getDeathEvent() { return deathEvent; }
	/** the player who killed it, or null */
	public Player getPlayer() { return deathEvent.getEntity().getKiller(); }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
