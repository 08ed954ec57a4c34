// Stand-in for the server API (Bukkit): something with health that takes damage
package org.bukkit.entity;

public interface Damageable {

	void damage(double amount);

	void damage(double amount, Entity source);
}
