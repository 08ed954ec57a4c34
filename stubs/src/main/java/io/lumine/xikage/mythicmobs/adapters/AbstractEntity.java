// Stand-in for the MythicMobs plug-in (4.x): MythicMobs' wrapper of a server entity
package io.lumine.xikage.mythicmobs.adapters;

import java.util.UUID;

import org.bukkit.entity.Entity;

public class AbstractEntity {

	private final Entity entity;

	public AbstractEntity(Entity entity) {
		this.entity = entity;
	}

	public Entity getBukkitEntity() { return entity; }
	public UUID getUniqueId() { return entity.getUniqueId(); }

	public void remove() {
		entity.remove();
	}
}
