/*
 * Shows per-player holograms for physical activators. For each configured activator and online
 * player, it resolves the hologram locations, builds the player's activator status and asks the
 * type for the hologram that fits that status. Before creating the hologram at each location for
 * that one player, it registers a matcher so that {status_count:X} and {status_list:X} resolve to
 * the count or names of the models in quest status X. hologramsRecalculateTicks is passed to every
 * create call.
 */
package com.calnorex.questcreator.task;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.CustomMatcher;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.integration.holographicdisplays.element.ElementHolographicDisplaysHologram;
import com.calnorex.questcreator.lib.activator.ActivatorStatus;
import com.calnorex.questcreator.lib.activator.ActivatorTypePhysical;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public class HologramsUpdateTask implements ThrowableRunnable {

	@Override
	public void run() {
		ConfigQC.activators.values().forEach(activator -> {
			ActivatorTypePhysical physical = ObjectUtils.castOrNull(activator.getType(), ActivatorTypePhysical.class);
			if (physical != null) {
				PlayerUtils.getOnline().forEach(player -> {
					Replacer replacer = Replacer.of(player);
					Map<Object, Location> locations = physical.getKeyedLocations(activator, replacer, activator.getElementAs("hologram_location"));
					// If there are no locations, the status build is skipped; a null status or a
					// null hologram means nothing is shown to this player.
					ActivatorStatus status = locations == null ? null : activator.buildStatus(player);
					ElementHolographicDisplaysHologram hologram = status == null ? null : physical.getHologram(status, activator, replacer);
					if (hologram != null) {
						// The matcher is registered under a label that contains the player's name
						// and reads this player's status.
						replacer.with("hologram update " + player.getName(), (CustomMatcher) matchedPlaceholder -> {
							matchedPlaceholder = matchedPlaceholder.toLowerCase();
							if (matchedPlaceholder.startsWith("{status_count:")) {
								// The status name lies between the prefix and the closing brace;
								// for example, {status_count:available} gives AVAILABLE. An
								// unknown name, or a count of zero, falls through to the no-count
								// text.
								QuestStatus questStatus = ObjectUtils.safeValueOf(matchedPlaceholder.substring("{status_count:".length(), matchedPlaceholder.length() - 1).toUpperCase(), QuestStatus.class);
								if (questStatus != null) {
									int count = status.countStatus(questStatus);
									if (count > 0) {
										return TextQC.integrationHolographicDisplaysActivatorHologramStatusCount.replace("{count}", () -> count).parseLine();
									}
								}
								return TextQC.integrationHolographicDisplaysActivatorHologramNoStatusCount.parseLine();
							} else if (matchedPlaceholder.startsWith("{status_list:")) {
								QuestStatus questStatus = ObjectUtils.safeValueOf(matchedPlaceholder.substring("{status_list:".length(), matchedPlaceholder.length() - 1).toUpperCase(), QuestStatus.class);
								if (questStatus != null) {
									List<ElementModel> statusModels = status.getModelsWithStatus(questStatus);
									if (!statusModels.isEmpty()) {
										// Each model shows its parsed display name, or its id when
										// none parses, joined with the configured separator.
										return TextQC.integrationHolographicDisplaysActivatorHologramStatusList.replace("{list}", () -> StringUtils.toTextString(
												TextQC.integrationHolographicDisplaysActivatorHologramStatusListSeparator.parseLine(),
												statusModels.stream().map(model -> model.getDisplayName().parse(replacer).orElse(model.getId())))).parseLine();
									}
								}
								// An unknown status or an empty list falls back to the no-list
								// text.
								return TextQC.integrationHolographicDisplaysActivatorHologramNoStatusList.parseLine();
							}
							// Placeholders outside the two status forms are answered with null.
							return null;
						});
						locations.values().forEach(location -> {
							hologram.create(location, CollectionUtils.asList(player), replacer, ConfigQC.hologramsRecalculateTicks);
						});
					}
				});
			}
		});
	}

}
