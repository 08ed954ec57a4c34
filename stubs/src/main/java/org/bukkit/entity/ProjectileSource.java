// Stand-in for the server API (Bukkit): what can shoot a projectile
package org.bukkit.entity;

public interface ProjectileSource {
}
