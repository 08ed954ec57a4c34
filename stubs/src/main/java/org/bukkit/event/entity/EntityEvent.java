// Stand-in for the server API (Bukkit): an event about an entity
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public abstract class EntityEvent extends Event {

	protected final Entity entity;

	public EntityEvent(Entity entity) {
		this.entity = entity;
	}

	// ----- get/set

	public Entity getEntity() {
		return entity;
	}
}
