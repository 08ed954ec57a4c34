package com.calnorex.gcore.lib.entity;

import org.bukkit.entity.Entity;

/**
 * Kinds of vehicles that players ride (every kind of minecart counts as a minecart).
 */
public enum VehicleType {

	BOAT,
	MINECART,
	HORSE,
	DONKEY,
	MULE,
	LLAMA,
	PIG,
	STRIDER;

	/** the kind of vehicle that entity is; null for null or an entity that isn't a vehicle */
	public static VehicleType fromEntity(Entity entity) {
		if (entity == null) return null;
		String type = entity.getType().name();
		// Every type whose name starts with MINECART, such as the chest and hopper kinds, counts
		// as MINECART. This check comes before the exact-name match.
		if (type.startsWith("MINECART")) return MINECART;
		for (VehicleType value : values()) {
			if (value.name().equals(type)) return value;
		}
		return null;
	}

}
