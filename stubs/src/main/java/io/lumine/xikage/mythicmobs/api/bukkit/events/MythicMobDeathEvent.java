// Stand-in for the MythicMobs plug-in (4.x): an active mob died
package io.lumine.xikage.mythicmobs.api.bukkit.events;

import io.lumine.xikage.mythicmobs.mobs.ActiveMob;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MythicMobDeathEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	private final ActiveMob mob;
	private final LivingEntity killer;

	public MythicMobDeathEvent(ActiveMob mob, LivingEntity killer) {
		this.mob = mob;
		this.killer = killer;
	}

	public ActiveMob getMob() { return mob; }
	public Entity getEntity() { return mob.getEntity().getBukkitEntity(); }
	public LivingEntity getKiller() { return killer; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
