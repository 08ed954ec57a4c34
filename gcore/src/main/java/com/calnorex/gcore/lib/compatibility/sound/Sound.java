package com.calnorex.gcore.lib.compatibility.sound;

import java.util.Collection;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

import com.calnorex.gcore.lib.object.Optional;

/**
 * A sound that players hear, by the server's name ("ENTITY_EXPERIENCE_ORB_PICKUP") or a sound key
 * ("entity.experience_orb.pickup", "custom:my_sound" from a resource pack), played to each player at their location.
 */
public final class Sound {

	/**
	 * Letters, digits and _ . : / - only, at least one of them, so a blank name is rejected once
	 * trimmed.
	 */
	private static final Pattern VALID = Pattern.compile("[A-Za-z0-9_.:/\\-]+");

	private final String name;

	private Sound(String name) {
		this.name = name;
	}

	/** the sound of that name or key; empty for a blank name or one with characters a sound name can't have */
	public static Optional<Sound> fromString(String name) {
		if (name == null) return Optional.empty();
		String trimmed = name.trim();
		return VALID.matcher(trimmed).matches() ? Optional.of(new Sound(trimmed)) : Optional.empty();
	}

	// ----- play
	/** plays it to the player at normal volume and pitch */
	public void play(Player player) {
		play(player, 1f, 1f);
	}

	public void play(Player player, float volume, float pitch) {
		// Played at each player's own position, not at a shared location.
		player.playSound(player.getLocation(), name, volume, pitch);
	}

	public void play(Collection<? extends Player> players, float volume, float pitch) {
		players.forEach(player -> play(player, volume, pitch));
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		// Names compare without case, and hashCode lowercases, so sounds that are equal also hash
		// alike.
		return obj instanceof Sound && ((Sound) obj).name.equalsIgnoreCase(name);
	}

	@Override
	public int hashCode() {
		return name.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

}
