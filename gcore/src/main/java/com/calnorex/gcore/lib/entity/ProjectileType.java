package com.calnorex.gcore.lib.entity;

import org.bukkit.entity.Projectile;

/**
 * Kinds of projectiles that players shoot or throw (named like the server's entity types).
 */
public enum ProjectileType {

	ARROW,
	SPECTRAL_ARROW,
	TRIDENT,
	SNOWBALL,
	EGG,
	ENDER_PEARL,
	SPLASH_POTION,
	FIREBALL,
	SMALL_FIREBALL,
	FISHING_HOOK,
	FIREWORK;

	/** the kind of that projectile; null for null or a projectile of no listed kind */
	public static ProjectileType fromProjectile(Projectile projectile) {
		if (projectile == null) return null;
		for (ProjectileType type : values()) {
			// Kinds are matched by the exact name of the server's entity type. A type the server
			// names differently gives null.
			if (type.name().equals(projectile.getType().name())) return type;
		}
		return null;
	}

}
