// Stand-in for the server API (Bukkit): a spawner spawns an entity; shares EntitySpawnEvent's handlers
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class SpawnerSpawnEvent extends EntitySpawnEvent {

	public SpawnerSpawnEvent(Entity entity) {
		super(entity);
	}
}
