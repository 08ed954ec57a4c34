// Stand-in for the server API (Bukkit): a potion effect (type, duration in ticks, amplifier)
package org.bukkit.potion;

import java.util.Objects;

public class PotionEffect {

	private final PotionEffectType type;
	private final int duration;
	private final int amplifier;
	private final boolean ambient;
	private final boolean particles;
	private final boolean icon;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		// Bukkit's three-argument constructor makes the effect non-ambient, while this stub sets
		// ambient to true.
		this(type, duration, amplifier, true, true, true);
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
		if (type == null) throw new IllegalArgumentException("effect type cannot be null");
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.particles = particles;
		this.icon = icon;
	}

	public PotionEffectType getType() { return type; }
	public int getDuration() { return duration; }
	public int getAmplifier() { return amplifier; }

	/** the same effect with that duration (the server counts effects down with it) */
	public PotionEffect withDuration(int duration) {
		return new PotionEffect(type, duration, amplifier, ambient, particles, icon);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PotionEffect)) return false;
		PotionEffect o = (PotionEffect) obj;
		return type == o.type && duration == o.duration && amplifier == o.amplifier && ambient == o.ambient && particles == o.particles && icon == o.icon;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, duration, amplifier, ambient, particles, icon);
	}

	@Override
	public String toString() {
		return type.getName() + (amplifier > 0 ? " x" + (amplifier + 1) : "") + ":" + duration + "t";
	}
}
