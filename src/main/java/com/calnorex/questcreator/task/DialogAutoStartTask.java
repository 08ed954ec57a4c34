/*
 * Starts an activator's dialog automatically when an online player comes close enough. For every
 * physical activator type, each configured activator is checked against each online player. The
 * first model the player has with status AVAILABLE must give dialog messages and an auto-start
 * distance, and one of the activator's locations must be in the player's world within that
 * distance. A dialog that is already active for that player and activator in activeDialogs is left
 * running.
 */
package com.calnorex.questcreator.task;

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

public class DialogAutoStartTask implements ThrowableRunnable {

	@Override
	public void run() {
		for (ActivatorType type : ActivatorTypes.inst().values()) {
			ObjectUtils.ifCanBeCasted(type, ActivatorTypePhysical.class, physical -> {
				CollectionUtils.iterateNonNullValues(ConfigQC.activatorsByType.get(type), (iterator, activator, breaker) -> {
					PlayerUtils.getOnlineStream().forEach(player -> {
						// already running
						ActiveDialog dialog = physical.activeDialogs.computeIfAbsent(player, __ -> new RWWeakHashMap<>(5, 1f)).get(activator);
						if (dialog != null) {
							return;
						}

						// check if it matches
						Replacer replacer = Replacer.of(player);
						// A missing model short-circuits before getActivatorsDialog is called, and
						// a model with no dialog ends the check.
						ElementModel model = activator.findFirstModelWithStatus(player, QuestStatus.AVAILABLE);
						List<String> dialogMessages = model == null ? null : model.getActivatorsDialog().parse(replacer).orNull();
						if (dialogMessages == null) {
							return;
						}
						// A model without an auto-start distance is never started by this task.
						Double autoStartDistance = model.getActivatorsDialogAutoStartDistance().parse(replacer).orNull();
						if (autoStartDistance == null) {
							return;
						}
						Map<Object, Location> locs = physical.getKeyedLocations(activator, replacer);
						if (locs == null || locs.isEmpty()) {
						    return;
						}
						// Worlds are compared before distance; for example, with a distance of 4,
						// a location 3 blocks away in the same world starts the dialog.
						if (locs.values().stream().anyMatch(loc -> loc.getWorld().equals(player.getWorld()) && loc.distance(player.getLocation()) <= autoStartDistance)) {
							physical.startDialog(activator, model, dialogMessages, player);
						}
					});
				});
			});
		}
	}

}
