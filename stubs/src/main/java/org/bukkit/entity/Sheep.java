// Stand-in for the server API (Bukkit): a sheep (wool colour, sheared)
package org.bukkit.entity;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.material.Colorable;

public class Sheep extends Animals implements Colorable {

	private DyeColor color = DyeColor.WHITE;
	private boolean sheared = false;

	public Sheep(Location location) {
		super(EntityType.SHEEP, location);
	}

	@Override
	public DyeColor getColor() { return color; }

	@Override
	public void setColor(DyeColor color) { this.color = color; }

	public boolean isSheared() { return sheared; }
	public void setSheared(boolean sheared) { this.sheared = sheared; }
}
