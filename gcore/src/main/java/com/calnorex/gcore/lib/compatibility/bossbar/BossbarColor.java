package com.calnorex.gcore.lib.compatibility.bossbar;

import org.bukkit.boss.BarColor;

/**
 * Colour of a boss bar, as written in configs.
 */
public enum BossbarColor {

	/**
	 * Constant names are what configs spell; each maps to the server colour of the same name.
	 */
	PINK(BarColor.PINK),
	BLUE(BarColor.BLUE),
	RED(BarColor.RED),
	GREEN(BarColor.GREEN),
	YELLOW(BarColor.YELLOW),
	PURPLE(BarColor.PURPLE),
	WHITE(BarColor.WHITE);

	private final BarColor bukkit;

	BossbarColor(BarColor bukkit) {
		this.bukkit = bukkit;
	}

	/** the server's colour, for {@code Bukkit.createBossBar} and {@code BossBar.setColor} */
	public BarColor toBarColor() {
		return bukkit;
	}

}
