// Stand-in for the server API (Bukkit): a lightning bolt (a real one, or only its effect)
package org.bukkit.entity;

import org.bukkit.Location;

public class LightningStrike extends Entity {

	public LightningStrike(Location location) {
		super(EntityType.LIGHTNING, location);
	}
}
