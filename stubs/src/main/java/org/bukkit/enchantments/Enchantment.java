// Stand-in for the server API (Bukkit): enchantments (a class with constants, as callers use it)
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Bukkit's Enchantment is an abstract keyed class with getKey, getByKey, conflictsWith and
 * canEnchantItem; this stub is concrete and knows only a name, key name and maximum level.
 */
public class Enchantment {

	private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

	public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL", "protection", 4);
	public static final Enchantment PROTECTION_FIRE = new Enchantment("PROTECTION_FIRE", "fire_protection", 4);
	public static final Enchantment PROTECTION_FALL = new Enchantment("PROTECTION_FALL", "feather_falling", 4);
	public static final Enchantment PROTECTION_EXPLOSIONS = new Enchantment("PROTECTION_EXPLOSIONS", "blast_protection", 4);
	public static final Enchantment PROTECTION_PROJECTILE = new Enchantment("PROTECTION_PROJECTILE", "projectile_protection", 4);
	public static final Enchantment OXYGEN = new Enchantment("OXYGEN", "respiration", 3);
	public static final Enchantment WATER_WORKER = new Enchantment("WATER_WORKER", "aqua_affinity", 1);
	public static final Enchantment THORNS = new Enchantment("THORNS", "thorns", 3);
	public static final Enchantment DEPTH_STRIDER = new Enchantment("DEPTH_STRIDER", "depth_strider", 3);
	public static final Enchantment FROST_WALKER = new Enchantment("FROST_WALKER", "frost_walker", 2);
	public static final Enchantment BINDING_CURSE = new Enchantment("BINDING_CURSE", "binding_curse", 1);
	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", "sharpness", 5);
	public static final Enchantment DAMAGE_UNDEAD = new Enchantment("DAMAGE_UNDEAD", "smite", 5);
	public static final Enchantment DAMAGE_ARTHROPODS = new Enchantment("DAMAGE_ARTHROPODS", "bane_of_arthropods", 5);
	public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK", "knockback", 2);
	public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT", "fire_aspect", 2);
	public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("LOOT_BONUS_MOBS", "looting", 3);
	public static final Enchantment SWEEPING_EDGE = new Enchantment("SWEEPING_EDGE", "sweeping", 3);
	public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", "efficiency", 5);
	public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", "silk_touch", 1);
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY", "unbreaking", 3);
	public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("LOOT_BONUS_BLOCKS", "fortune", 3);
	public static final Enchantment ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE", "power", 5);
	public static final Enchantment ARROW_KNOCKBACK = new Enchantment("ARROW_KNOCKBACK", "punch", 2);
	public static final Enchantment ARROW_FIRE = new Enchantment("ARROW_FIRE", "flame", 1);
	public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE", "infinity", 1);
	public static final Enchantment LUCK = new Enchantment("LUCK", "luck_of_the_sea", 3);
	public static final Enchantment LURE = new Enchantment("LURE", "lure", 3);
	public static final Enchantment LOYALTY = new Enchantment("LOYALTY", "loyalty", 3);
	public static final Enchantment IMPALING = new Enchantment("IMPALING", "impaling", 5);
	public static final Enchantment RIPTIDE = new Enchantment("RIPTIDE", "riptide", 3);
	public static final Enchantment CHANNELING = new Enchantment("CHANNELING", "channeling", 1);
	public static final Enchantment MULTISHOT = new Enchantment("MULTISHOT", "multishot", 1);
	public static final Enchantment QUICK_CHARGE = new Enchantment("QUICK_CHARGE", "quick_charge", 3);
	public static final Enchantment PIERCING = new Enchantment("PIERCING", "piercing", 4);
	public static final Enchantment MENDING = new Enchantment("MENDING", "mending", 1);
	public static final Enchantment VANISHING_CURSE = new Enchantment("VANISHING_CURSE", "vanishing_curse", 1);
	public static final Enchantment SOUL_SPEED = new Enchantment("SOUL_SPEED", "soul_speed", 3);

	private final String name;
	private final String keyName;
	private final int maxLevel;

	protected Enchantment(String name, String keyName, int maxLevel) {
		this.name = name;
		this.keyName = keyName;
		this.maxLevel = maxLevel;
		// Each instance registers itself as it is built, and a later one replaces an earlier one
		// of the same name; in Bukkit the constructor registers nothing and registerEnchantment
		// throws on a duplicate.
		BY_NAME.put(name, this);
	}

	public String getName() { return name; }
	public int getMaxLevel() { return maxLevel; }
	public int getStartLevel() { return 1; }

	public static Enchantment getByName(String name) {
		// The name is upper-cased, so "damage_all" finds DAMAGE_ALL here; Bukkit's lookup is
		// case-sensitive and gives null.
		return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
	}

	@Override
	public String toString() {
		return "Enchantment[minecraft:" + keyName + ", " + name + "]";
	}
}
