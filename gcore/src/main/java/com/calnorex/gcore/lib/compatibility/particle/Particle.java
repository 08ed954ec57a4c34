package com.calnorex.gcore.lib.compatibility.particle;

import java.util.Collection;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import com.calnorex.gcore.lib.object.Optional;

/**
 * A kind of particle of the running server, shown to chosen players.
 */
public final class Particle {

	private final org.bukkit.Particle bukkit;

	private Particle(org.bukkit.Particle bukkit) {
		this.bukkit = bukkit;
	}

	/** the particle of that name (case ignored, e.g. "flame"); empty when the server has none of that name */
	public static Optional<Particle> fromString(String name) {
		if (name == null) return Optional.empty();
		try {
			// valueOf throws IllegalArgumentException for an unknown name, which becomes empty.
			// The name is trimmed and upper-cased first, so " flame " finds FLAME.
			return Optional.of(new Particle(org.bukkit.Particle.valueOf(name.trim().toUpperCase(Locale.ROOT))));
		} catch (IllegalArgumentException exception) {
			return Optional.empty();
		}
	}

	// ----- send
	/** shows that many particles at the location to each of the players who are in its world */
	public void send(Collection<? extends Player> players, Location location, int amount) {
		// A null location sends nothing.
		if (location == null) return;
		for (Player player : players) {
			// A location without a world is sent to every player; otherwise players in other
			// worlds are skipped.
			if (location.getWorld() == null || location.getWorld().equals(player.getWorld())) {
				player.spawnParticle(bukkit, location, amount);
			}
		}
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Particle && ((Particle) obj).bukkit == bukkit;
	}

	@Override
	public int hashCode() {
		return bukkit.hashCode();
	}

	@Override
	public String toString() {
		return bukkit.name();
	}

}
