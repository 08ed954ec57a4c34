// Stand-in for the server API (Bukkit): a projectile (arrow, snowball, ...) and who shot it
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {

	private ProjectileSource shooter;

	public Projectile(EntityType type, Location location) {
		super(type, location);
	}

	public ProjectileSource getShooter() { return shooter; }
	public void setShooter(ProjectileSource shooter) { this.shooter = shooter; }
}
