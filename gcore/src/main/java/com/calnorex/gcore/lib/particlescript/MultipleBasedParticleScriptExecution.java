package com.calnorex.gcore.lib.particlescript;

import com.calnorex.gcore.lib.GPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.bukkit.Location;

/**
 * A particle script played at several locations at once (by key, e.g. the blocks of an activator), asked again at each
 * update.
 */
public class MultipleBasedParticleScriptExecution<T> extends ParticleScriptExecution {

	/**
	 * Read again on each call, so keys added or removed show at the next frame.
	 */
	private final Supplier<Map<T, Location>> locations;

	public MultipleBasedParticleScriptExecution(GPlugin<?, ?> plugin, ParticleScript script, Supplier<Map<T, Location>> locations, boolean autoLoop) {
		super(plugin, script, autoLoop);
		this.locations = locations;
	}

	/** @return the first location, or null */
	@Override
	public Location getBaseLocation() {
		List<Location> all = getLocations();
		// Which location is first follows the map's iteration order.
		return all.isEmpty() ? null : all.get(0);
	}

	@Override
	protected List<Location> getLocations() {
		Map<T, Location> map = locations.get();
		List<Location> result = new ArrayList<>();
		if (map != null) {
			// A null map and null locations are skipped rather than passed on to play.
			map.values().stream().filter(location -> location != null).forEach(result::add);
		}
		return result;
	}

}
