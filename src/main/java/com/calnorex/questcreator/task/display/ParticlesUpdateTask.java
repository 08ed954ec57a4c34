/*
 * Drives particle effects for physical activators and for scripts started on their own. Every
 * particlesUpdateRecalculateTicks runs, it rebuilds which script each online player should see for
 * each activator. On every run it matches the per-player executions to that cache, creating or
 * retargeting them, and advances each one for its player alone.
 */
package com.calnorex.questcreator.task.display;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.particlescript.MultipleBasedParticleScriptExecution;
import com.calnorex.gcore.lib.particlescript.ParticleScript;
import com.calnorex.gcore.lib.particlescript.ParticleScriptExecution;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.lib.activator.ActivatorTypePhysical;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Keeps particle scripts and executions per activator and player. A player's entries go at the
 * first cache update after he left (his execution holds him, so weak keys alone never let go).
 */
public class ParticlesUpdateTask implements ThrowableRunnable {

	/**
	 * Starts at -1 so the first run's increment gives 0 and rebuilds at once; with a period of 20,
	 * runs 0, 20 and 40 recalculate.
	 */
	private long ticks = -1L;
	private Map<ElementActivator, WeakHashMap<Player, ParticleScript>> activatorsCache = new HashMap<>(10, 1);
	private Map<ElementActivator, WeakHashMap<Player, MultipleBasedParticleScriptExecution<Object>>> activatorsExecutions = new HashMap<>(10, 1);

	/**
	 * Static, so scripts started through startOther are advanced by whichever task instance runs,
	 * and the entry is dropped once its update returns true.
	 */
	private static RWHashMap<ParticleScriptExecution, List<Player>> otherScripts = new RWHashMap<>(10, 1);

	/**
	 * The base location is read from the supplier each time the execution asks for it, so it can
	 * change between updates.
	 */
	public static void startOther(ParticleScript script, List<Player> players, Supplier<Location> baseLocation, boolean autoLoop) {
		otherScripts.put(new ParticleScriptExecution(QuestCreator.inst(), script, autoLoop) {
			@Override
			public Location getBaseLocation() {
				return baseLocation.get();
			}
		}, players);
	}

	@Override
	public void run() {
		// update cache
		if (++ticks % ConfigQC.particlesUpdateRecalculateTicks == 0) {
			ConfigQC.activators.values().forEach(activator -> {
				ActivatorTypePhysical physical = ObjectUtils.castOrNull(activator.getType(), ActivatorTypePhysical.class);
				if (physical != null) {
					WeakHashMap<Player, ParticleScript> scriptCache = activatorsCache.computeIfAbsent(activator, k -> new WeakHashMap<>(5, 1));
					scriptCache.keySet().removeIf(player -> !player.isOnline());
					PlayerUtils.getOnline().forEach(player -> {
						// The script depends on the player's current activator status, so it is
						// recomputed for each player.
						ParticleScript script = physical.getParticleScript(activator.buildStatus(player), activator, Replacer.justPlayer(player));
						if (script != null) {
							scriptCache.put(player, script);
						} else {
							// Drops the script, so any existing execution for this player is
							// dropped too.
							scriptCache.remove(player);
						}
					});
				}
			});
		}

		// update particle executions
		activatorsCache.forEach((activator, scriptCache) -> {
			WeakHashMap<Player, MultipleBasedParticleScriptExecution<Object>> executionCache = activatorsExecutions.computeIfAbsent(activator, k -> new WeakHashMap<>(5, 1));
			// retainAll keeps this cache's players the same as the script cache's, including the
			// removal of players who went offline.
			executionCache.keySet().retainAll(scriptCache.keySet());
			scriptCache.forEach((player, script) -> {
				MultipleBasedParticleScriptExecution<Object> execution = executionCache.get(player);
				if (execution == null) {
					// Locations go in as a supplier, so they are resolved through it rather than
					// captured when the execution is created.
					executionCache.put(player, execution = new MultipleBasedParticleScriptExecution<>(QuestCreator.inst(), script, () -> {
						Map<Object, Location> locations = ((ActivatorTypePhysical) activator.getType()).getKeyedLocations(activator, Replacer.justPlayer(player), activator.getElementAs("particles_location"));
						if (locations == null) {
							return EMPTY;
						}
						// Locations in a different world from the player's are removed, from a copy: the activator's
						// cached locations serve every player.
						Map<Object, Location> map = new HashMap<>(locations);
						CollectionUtils.iterate(map.entrySet(), (next, it) -> {
							if (!player.getWorld().equals(next.getValue().getWorld())) {
								it.remove();
							}
						});
						return map;
					}, true));
				} else {
					// An existing execution keeps running and only has its script swapped.
					execution.setScript(script);
				}
				execution.update(CollectionUtils.asList(player), true);
			});
		});

		// update other scripts
		otherScripts.iterateAndModify((exec, players, iter) -> {
			if (exec.update(players, true)) {
				iter.remove();
			}
		});
	}

	/**
	 * A single shared instance means no locations; it is returned as-is, so it is not modified.
	 */
	private static final Map<Object, Location> EMPTY = new HashMap<>();

}
