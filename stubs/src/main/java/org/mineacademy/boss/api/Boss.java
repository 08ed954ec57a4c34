// Stand-in for the Boss plug-in: a boss type (name, entity type, settings)
package org.mineacademy.boss.api;

import org.bukkit.entity.EntityType;

public class Boss {

	private final String name;
	private final EntityType type;
	private final BossSettings settings;

	public Boss(String name, EntityType type, String customName) {
		this.name = name;
		this.type = type;
		this.settings = new BossSettings(customName);
	}

	public String getName() { return name; }
	public EntityType getType() { return type; }
	public BossSettings getSettings() { return settings; }

	@Override
	public String toString() { return name; }
}
