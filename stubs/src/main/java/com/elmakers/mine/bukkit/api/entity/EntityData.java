// Stand-in for the Magic plug-in: a kind of magic mob (key, entity type, name)
package com.elmakers.mine.bukkit.api.entity;

import org.bukkit.entity.EntityType;

public class EntityData {

	private final String key;
	private final EntityType type;
	private final String name;

	public EntityData(String key, EntityType type, String name) {
		this.key = key;
		this.type = type;
		this.name = name;
	}

	public String getKey() { return key; }
	public EntityType getType() { return type; }
	public String getName() { return name; }

	@Override
	public String toString() { return key; }
}
