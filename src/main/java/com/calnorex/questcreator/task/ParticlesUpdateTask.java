/*
 * Plays particle scripts to online players. Every configured number of runs it rebuilds a cache
 * that holds, for each activator with a physical type, the script each online player should see.
 * On every run it then advances one execution per activator and player. Last, it advances the
 * scripts registered through startOther and drops those whose update returns true. The cache and
 * execution maps belong to each instance; the startOther map is static and shared.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.particlescript.MultipleBasedParticleScriptExecution;
import com.calnorex.gcore.lib.particlescript.ParticleScript;
import com.calnorex.gcore.lib.particlescript.ParticleScriptExecution;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.activator.ActivatorTypePhysical;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ParticlesUpdateTask implements ThrowableRunnable {

	// ------------------------------------------------------------
	// Data
	// ------------------------------------------------------------

	private long ticks = -1L;
	/**
	 * Cleared and rebuilt only on recalculation runs, and it holds a player only when the physical
	 * type returned a non-null script for them.
	 */
	private Map<ElementActivator, Map<Player, ParticleScript>> activatorsCache = new ConcurrentHashMap<>();
	/**
	 * Executions persist across runs so a playing script keeps its progress. They are pruned to
	 * match the cache, never added to except in run.
	 */
	private Map<ElementActivator, Map<Player, MultipleBasedParticleScriptExecution<Object>>> activatorsExecutions = new ConcurrentHashMap<>();
	/**
	 * Static, so every instance shares scripts started through startOther; each execution maps to
	 * the players who are shown it.
	 */
	private static Map<ParticleScriptExecution, List<Player>> otherScripts = new ConcurrentHashMap<>();

	// ------------------------------------------------------------
	// Setup
	// ------------------------------------------------------------

	public static void startOther(ParticleScript script, List<Player> players, Supplier<Location> baseLocation, boolean autoLoop) {
		// The base location is read from the supplier each time the execution asks, so a moving
		// source is followed rather than fixed at start.
		otherScripts.put(new ParticleScriptExecution(script, autoLoop) {
			@Override
			public Location getBaseLocation() {
				return baseLocation.get();
			}
		}, players);
	}

	// ------------------------------------------------------------
	// Runnable
	// ------------------------------------------------------------

	@Override
	public void run() {
		// recalculate cache if necessary
		if ((++ticks % ConfigQC.particlesUpdateRecalculateTicks) == 0L) {
			// Because ticks starts at -1, the first run increments it to 0 and builds the cache at
			// once. With a setting of 20 the cache is rebuilt on runs 1, 21, 41 and so on.
			activatorsCache.clear();
			ConfigQC.activators.values().forEach(activator -> {
				ActivatorTypePhysical physical = ObjectUtils.castOrNull(activator.getType(), ActivatorTypePhysical.class);
				if (physical != null) {
					Map<Player, ParticleScript> scriptCache = activatorsCache.compute(activator, (key, old) -> new ConcurrentHashMap<>());
					PlayerUtils.getOnline().forEach(player -> {
						ParticleScript script = physical.getParticleScript(activator.buildStatus(player), activator, Replacer.of(player));
						if (script != null) {
							scriptCache.put(player, script);
						}
					});
				}
			});
			// Drops executions of activators that did not make it into the rebuilt cache, for
			// example ones whose type is no longer physical.
			activatorsExecutions.keySet().retainAll(activatorsCache.keySet());
		}
		// run cache
		activatorsCache.forEach((activator, scriptCache) -> {
			Map<Player, MultipleBasedParticleScriptExecution<Object>> execCache = activatorsExecutions.computeIfAbsent(activator, key -> new ConcurrentHashMap<>());
			// Ends executions for players who no longer have a script, such as players who went
			// offline or now get a null script.
			execCache.keySet().retainAll(scriptCache.keySet());
			scriptCache.forEach((player, script) -> {
				// play if necessary
				MultipleBasedParticleScriptExecution<Object> exec = execCache.get(player);
				if (exec == null) {
					// The location supplier runs on each update, casting the type again and
					// keeping only locations in the player's current world, so it follows world
					// changes.
					execCache.put(player, exec = new MultipleBasedParticleScriptExecution<>(script, () -> {
						Map<Object, Location> map = ((ActivatorTypePhysical) activator.getType()).getKeyedLocations(activator, Replacer.of(player), activator.getElementAs("particles_location"));
						// only keep locations in the player's world
						CollectionUtils.iterate(map.entrySet(), (iterator, entry, breaker) -> {
							if (!player.getWorld().equals(entry.getValue().getWorld())) {
								iterator.remove();
							}
						});
						return map;
					}, true));
				} else {
					// An existing execution keeps its progress and only takes the script from the
					// latest rebuild.
					exec.setScript(script);
				}
				exec.update(CollectionUtils.asList(player), true);
			});
		});
		// others
		CollectionUtils.iterate(otherScripts.entrySet(), (iterator, entry, breaker) -> {
			// An entry stays registered until its update returns true.
			if (entry.getKey().update(entry.getValue(), true)) {
				iterator.remove();
			}
		});
	}

}
