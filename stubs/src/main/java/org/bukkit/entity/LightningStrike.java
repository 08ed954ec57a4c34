// Stand-in for the server API (Bukkit): a lightning bolt (a real one, or only its effect)
package org.bukkit.entity;

import org.bukkit.Location;

public class LightningStrike extends Entity {

	private final boolean effect;

	public LightningStrike(Location location, boolean effect) {
		super(EntityType.LIGHTNING, location);
		this.effect = effect;
	}
}
