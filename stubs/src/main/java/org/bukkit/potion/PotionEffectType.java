// Stand-in for the server API (Bukkit): kinds of potion effects (a class with constants, as callers use it)
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Bukkit's class is abstract and its types are registered by the server, whereas here each
 * constant registers itself under its name when the class loads.
 */
public class PotionEffectType {

	private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

	public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED", false);
	public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW", false);
	public static final PotionEffectType FAST_DIGGING = new PotionEffectType(3, "FAST_DIGGING", false);
	public static final PotionEffectType SLOW_DIGGING = new PotionEffectType(4, "SLOW_DIGGING", false);
	public static final PotionEffectType INCREASE_DAMAGE = new PotionEffectType(5, "INCREASE_DAMAGE", false);
	public static final PotionEffectType HEAL = new PotionEffectType(6, "HEAL", true);
	public static final PotionEffectType HARM = new PotionEffectType(7, "HARM", true);
	public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP", false);
	public static final PotionEffectType CONFUSION = new PotionEffectType(9, "CONFUSION", false);
	public static final PotionEffectType REGENERATION = new PotionEffectType(10, "REGENERATION", false);
	public static final PotionEffectType DAMAGE_RESISTANCE = new PotionEffectType(11, "DAMAGE_RESISTANCE", false);
	public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType(12, "FIRE_RESISTANCE", false);
	public static final PotionEffectType WATER_BREATHING = new PotionEffectType(13, "WATER_BREATHING", false);
	public static final PotionEffectType INVISIBILITY = new PotionEffectType(14, "INVISIBILITY", false);
	public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS", false);
	public static final PotionEffectType NIGHT_VISION = new PotionEffectType(16, "NIGHT_VISION", false);
	public static final PotionEffectType HUNGER = new PotionEffectType(17, "HUNGER", false);
	public static final PotionEffectType WEAKNESS = new PotionEffectType(18, "WEAKNESS", false);
	public static final PotionEffectType POISON = new PotionEffectType(19, "POISON", false);
	public static final PotionEffectType WITHER = new PotionEffectType(20, "WITHER", false);
	public static final PotionEffectType HEALTH_BOOST = new PotionEffectType(21, "HEALTH_BOOST", false);
	public static final PotionEffectType ABSORPTION = new PotionEffectType(22, "ABSORPTION", false);
	public static final PotionEffectType SATURATION = new PotionEffectType(23, "SATURATION", true);
	public static final PotionEffectType GLOWING = new PotionEffectType(24, "GLOWING", false);
	public static final PotionEffectType LEVITATION = new PotionEffectType(25, "LEVITATION", false);
	public static final PotionEffectType LUCK = new PotionEffectType(26, "LUCK", false);
	public static final PotionEffectType UNLUCK = new PotionEffectType(27, "UNLUCK", false);
	public static final PotionEffectType SLOW_FALLING = new PotionEffectType(28, "SLOW_FALLING", false);
	public static final PotionEffectType CONDUIT_POWER = new PotionEffectType(29, "CONDUIT_POWER", false);
	public static final PotionEffectType DOLPHINS_GRACE = new PotionEffectType(30, "DOLPHINS_GRACE", false);
	public static final PotionEffectType BAD_OMEN = new PotionEffectType(31, "BAD_OMEN", false);
	public static final PotionEffectType HERO_OF_THE_VILLAGE = new PotionEffectType(32, "HERO_OF_THE_VILLAGE", false);

	private final int id;
	private final String name;
	private final boolean instant;

	private PotionEffectType(int id, String name, boolean instant) {
		this.id = id;
		this.name = name;
		this.instant = instant;
		BY_NAME.put(name, this);
	}

	/**
	 * Bukkit also offers isInstant and getId, but this stub stores those values without giving any
	 * accessor for them.
	 */
	public String getName() { return name; }

	public static PotionEffectType getByName(String name) {
		return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
	}

	@Override
	public String toString() {
		return "PotionEffectType[" + id + ", " + name + "]";
	}
}
