package com.calnorex.gcore.lib.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

/**
 * Finding entities.
 */
public final class EntityUtils {

	private EntityUtils() {
	}

	/** the entity of that UUID in any loaded world; null when there's none (removed, dead or unloaded) */
	public static Entity getEntityByUUID(UUID uuid) {
		if (uuid == null) return null;
		Entity entity = Bukkit.getEntity(uuid);
		// Dead entities count as absent, so callers never get an entity that is already dead.
		return entity == null || entity.isDead() ? null : entity;
	}

}
