// Stand-in for the Boss plug-in: a spawned boss died
package org.mineacademy.boss.api.event;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.mineacademy.boss.api.Boss;

public class BossDeathEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	private final Boss boss;
	private final LivingEntity entity;

	public BossDeathEvent(Boss boss, LivingEntity entity) {
		this.boss = boss;
		this.entity = entity;
	}

	public Boss getBoss() { return boss; }
	public LivingEntity getEntity() { return entity; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
