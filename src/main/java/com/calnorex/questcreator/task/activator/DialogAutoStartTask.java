package com.calnorex.questcreator.task.activator;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.activator.ActivatorType;
import com.calnorex.questcreator.lib.activator.ActivatorTypePhysical;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.element.container.ActiveDialog;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;

/**
 * Starts a location-based activator dialog for each online player who comes within an activator's
 * auto-start distance.
 */
public class DialogAutoStartTask implements ThrowableRunnable {

	@Override
	public void run() {
		// list activators
		for (ActivatorType type : ActivatorTypes.inst().values()) {
			// check instance
			ObjectUtils.ifCanBeCasted(type, ActivatorTypePhysical.class, typed -> {
				// visit
				CollectionUtils.iterateNonNullValues(ConfigQC.activatorsByType.get(type), (activator, iterator) -> {
					// check each online player
					PlayerUtils.getOnline().forEach(player -> {
						// parse active dialog
						ActiveDialog activeDialog = typed.activeDialogs.computeIfAbsent(player, k -> new RWWeakHashMap<>(5, 1f)).get(activator);

						// check that they weren't already triggered
						if (activeDialog != null) {
							// A dialog already running for this player and activator is never
							// started again.
							return;
						}

						// check distance & auto-start distance
						Replacer replacer = Replacer.justPlayer(player);
						Map<Object, Location> locations = typed.getKeyedLocations(activator, replacer);
						// A quick pre-filter on the locations' world, checked before the model and
						// dialog are parsed. The distance itself is checked against the
						// auto-start distance below.
						if (locations == null || locations.isEmpty() || !locations.values().stream().anyMatch(l -> l.getWorld().equals(player.getWorld()))) {
							// Locations in another world are skipped, since distance is only
							// measured within the player's current world.
							return;
						}

						// check that they can actually be started
						// check activation requirements and condition
						ElementModel modelForDialog = activator.findFirstModelWithStatus(player, QuestStatus.AVAILABLE);
						// Only the first model that is AVAILABLE to the player is used; no such
						// model, or no dialog, means no start.
						List<String> dialog = modelForDialog == null ? null : modelForDialog.getActivatorsDialog().parse(replacer).orNull();
						if (dialog == null) {
							return;
						}

						// check auto-start distance
						Double autoStartDistance = modelForDialog.getActivatorsDialogAutoStartDistance().parse(replacer).orNull();
						// A model without an auto-start distance is never auto-started.
						if (autoStartDistance == null) {
							return;
						}
						if (!locations.values().stream().anyMatch(l -> l.getWorld().equals(player.getWorld()) && l.distance(player.getLocation()) <= autoStartDistance)) {
							return;
						}

						// auto-start
						typed.startDialog(activator, modelForDialog, dialog, player);
					});
				});
			});
		}
	}

}
