// Stand-in for the server API (Bukkit): boss bar colours
package org.bukkit.boss;

public enum BarColor {
	PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
