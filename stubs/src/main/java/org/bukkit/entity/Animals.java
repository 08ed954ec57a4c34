// Stand-in for the server API (Bukkit): an animal (age, breeding, love mode)
package org.bukkit.entity;

import org.bukkit.Location;

/**
 * A class here; in Bukkit, Animals is an interface the server implements.
 */
public class Animals extends LivingEntity {

	private int age = 0;
	private int loveModeTicks = 0;

	public Animals(EntityType type, Location location) {
		super(type, location);
	}

	public boolean isAdult() { return age >= 0; }
	public void setBaby() { if (age >= 0) age = -24000; }
	public boolean canBreed() { return age == 0; }
	public void setBreed(boolean breed) { age = breed ? 0 : 6000; }
	public boolean isLoveMode() { return loveModeTicks > 0; }
	public void setLoveModeTicks(int ticks) { this.loveModeTicks = ticks; }
}
