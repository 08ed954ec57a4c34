/*
 * Redraws activator holograms for each online player. For every activator with a physical type, it
 * resolves the hologram locations and the player's activator status. It then picks the hologram
 * for that status and creates it at each location for that player alone. A per-player replacer
 * adds status placeholders, so hologram text can show how many quests have a given status or list
 * their names.
 */
package com.calnorex.questcreator.task.display;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.function.ThrowableRunnable;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.StringUtils;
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

					// get locations
					Map<Object, Location> locations = physical.getKeyedLocations(activator, replacer, activator.getElementAs("hologram_location"));
					// The status and hologram are built only when locations resolved; a null at
					// any step skips this player for this activator.
					ActivatorStatus status = locations == null ? null : activator.buildStatus(player);
					ElementHolographicDisplaysHologram hologram = status == null ? null : physical.getHologram(status, activator, replacer);

					if (hologram != null) {
						// add replacements
						replacer.with("hologram update " + player.getName(), placeholder -> {
							// Lowercasing makes the prefixes case-insensitive, and the status name
							// is uppercased again before the enum lookup.
							placeholder = placeholder.toLowerCase();

							if (placeholder.startsWith("{status_count:")) {
								// The name is the text between the prefix and the closing
								// character, so {status_count:abc} is looked up as ABC; a name
								// that is not a QuestStatus gives null.
								QuestStatus questStatus = ObjectUtils.safeValueOf(placeholder.substring("{status_count:".length(), placeholder.length() - 1).toUpperCase(), QuestStatus.class);
								if (questStatus != null) {
									int count = status.countStatus(questStatus);
									if (count > 0) {
										return TextQC.integrationHolographicDisplaysActivatorHologramStatusCount
												.replace("{count}", () -> count)
												.parseLine();
									}
								}
								// An unknown status and a zero count both fall back to the
								// no-count text.
								return TextQC.integrationHolographicDisplaysActivatorHologramNoStatusCount
										.parseLine();
							}

							if (placeholder.startsWith("{status_list:")) {
								QuestStatus questStatus = ObjectUtils.safeValueOf(placeholder.substring("{status_list:".length(), placeholder.length() - 1).toUpperCase(), QuestStatus.class);
								if (questStatus != null) {
									List<ElementModel> statusModels = status.getModelsWithStatus(questStatus);
									if (!statusModels.isEmpty()) {
										// Each model shows its parsed display name, or its id when
										// parsing yields nothing, joined by the configured
										// separator.
										return TextQC.integrationHolographicDisplaysActivatorHologramStatusList
												.replace("{list}", () -> StringUtils.toTextString(TextQC.integrationHolographicDisplaysActivatorHologramStatusListSeparator.parseLine(), statusModels.stream().map(model -> model.getDisplayName().parse(replacer).orElse(model.getId()))))
												.parseLine();
									}
								}
								// The list placeholder also uses the no-count text when the status
								// is unknown or no model has it.
								return TextQC.integrationHolographicDisplaysActivatorHologramNoStatusCount
										.parseLine();
							}

							// Placeholders without either prefix are not handled here.
							return null;
						});

						// display for the player at these locations
						locations.values().forEach(location -> hologram.create(location, CollectionUtils.asList(player), replacer, ConfigQC.hologramsRecalculateTicks));
					}
				});
			}
		});
	}

}
