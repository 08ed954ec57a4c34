// Stand-in for the server API (Bukkit): a spawner spawns an entity; shares EntitySpawnEvent's handlers
package org.bukkit.event.entity;

import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;

public class SpawnerSpawnEvent extends EntitySpawnEvent {

	protected final CreatureSpawner spawner;

	public SpawnerSpawnEvent(Entity entity, CreatureSpawner spawner) {
		super(entity);
		this.spawner = spawner;
	}
}
