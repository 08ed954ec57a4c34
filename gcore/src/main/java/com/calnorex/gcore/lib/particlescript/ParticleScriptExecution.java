package com.calnorex.gcore.lib.particlescript;

import com.calnorex.gcore.lib.GPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A particle script being played at a location: each update shows its next frame, then (auto loop) starts over or ends.
 */
public abstract class ParticleScriptExecution {

	/**
	 * update reads it once into a local, so one frame is played from a single script.
	 */
	private volatile ParticleScript script;
	private final boolean autoLoop;
	private int frame = 0;

	/**
	 * @param plugin the plug-in playing the script
	 */
	public ParticleScriptExecution(GPlugin<?, ?> plugin, ParticleScript script, boolean autoLoop) {
		this.script = script;
		this.autoLoop = autoLoop;
	}

	/** Plays another script from now on (at the same frame if it has it, else from its start). */
	public synchronized void setScript(ParticleScript script) {
		if (script != this.script) {
			this.script = script;
			// Keeps the frame index within the new script; if it's past the new script's end,
			// playback restarts from 0.
			if (frame >= script.getFrames()) frame = 0;
		}
	}

	/** @return where the script is played (null to skip the frame) */
	public abstract Location getBaseLocation();

	/** @return the locations the script is played at */
	protected List<Location> getLocations() {
		List<Location> locations = new ArrayList<>();
		Location base = getBaseLocation();
		if (base != null) locations.add(base);
		return locations;
	}

	/**
	 * Plays the next frame for the players (in their world), or only moves on if display is false.
	 * @return true if the script ended (never when it loops)
	 */
	public synchronized boolean update(Collection<? extends Player> players, boolean display) {
		ParticleScript current = script;
		// Reached with autoLoop, or after a shorter script was set; a non-looping run that already
		// ended keeps returning true.
		if (frame >= current.getFrames()) {
			if (!autoLoop) return true;
			frame = 0;
		}
		if (display) {
			for (Location location : getLocations()) {
				List<Player> viewers = new ArrayList<>();
				// Only players online and in the location's world see it; a new list per location,
				// since their worlds can differ.
				players.stream().filter(player -> player.isOnline() && player.getWorld().equals(location.getWorld())).forEach(viewers::add);
				current.play(frame, viewers, location);
			}
		}
		// Advances even when display is false, so hidden frames keep their timing.
		++frame;
		// A non-looping script reports its end on the update that plays its last frame.
		return !autoLoop && frame >= current.getFrames();
	}

}
