// Stand-in for the server API (Bukkit): a firework rocket entity, carrying its meta
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Projectile {

	private FireworkMeta meta = (FireworkMeta) new ItemStack(Material.FIREWORK_ROCKET).getItemMeta();

	public Firework(Location location) {
		super(EntityType.FIREWORK, location);
	}

	/** a copy: changes apply once written back with setFireworkMeta */
	public FireworkMeta getFireworkMeta() { return meta.clone(); }
	public void setFireworkMeta(FireworkMeta meta) { this.meta = meta.clone(); }
}
