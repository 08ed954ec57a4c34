package com.calnorex.gcore.lib.compatibility;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Sends and changes things the way the running server does it (the API for titles, action bars and durability has
 * moved across versions).
 */
public final class Compat {

	private Compat() {
	}

	// ----- send
	/** shows the message above the player's hotbar */
	public static void sendActionbar(Player player, String message) {
		// A null message is sent as an empty bar.
		player.sendActionBar(message == null ? "" : message);
	}

	/** shows a title and subtitle (either may be null or empty), with fade-in, stay and fade-out in ticks */
	public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int duration, int fadeOut) {
		// A null title or subtitle is sent as empty, while the timings pass through unchanged.
		player.sendTitle(title == null ? "" : title, subtitle == null ? "" : subtitle, fadeIn, duration, fadeOut);
	}

	// ----- items
	/**
	 * Sets the damage of the item (0 is undamaged) and returns the item that carries it: callers use the returned
	 * stack from then on.
	 */
	public static ItemStack setDurability(ItemStack item, Integer durability) {
		// A null durability leaves the item untouched.
		if (durability != null) {
			// shortValue wraps values outside the short range, e.g. 40000 becomes -25536.
			item.setDurability(durability.shortValue());
		}
		return item;
	}

}
