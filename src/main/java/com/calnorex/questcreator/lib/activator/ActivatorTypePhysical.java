/*
 * Base for activator types that sit at world locations and react to player clicks: subclasses
 * supply the raw keyed locations, and this class adds the shared editor settings, location
 * caching, status-based visuals and click handling. getKeyedLocations with an adapter wraps the
 * abstract variant, shifting each location by a relative offset and caching the result per
 * activator and adapter for a configured time. getHologram and getParticleScript pick the first
 * quest status the player has for which a visual is configured. onClick routes a click to one of
 * four outcomes: progressing a running dialog, a stop or leave confirmation when sneaking, a quest
 * GUI, or a direct start. Dialogs live in activeDialogs, keyed by player and then by activator;
 * onClick creates a player's inner map before startDialog reads it, so dialogs are begun from
 * onClick.
 */
package com.calnorex.questcreator.lib.activator;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.editor.SlotPlacement;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementParticleScript;
import com.calnorex.gcore.lib.element.type.container.ElementRelativeLocation;
import com.calnorex.gcore.lib.gui.ConfirmGUI;
import com.calnorex.gcore.lib.gui.struct.ElementGUIType;
import com.calnorex.gcore.lib.gui.struct.GUIType;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveItemHolder;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.particlescript.ParticleScript;
import com.calnorex.gcore.lib.player.PhysicalClickType;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.holographicdisplays.element.ElementHolographicDisplaysHologram;
import com.calnorex.questcreator.integration.holographicdisplays.element.ElementQuestStatusHologramCollection;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;
import com.calnorex.questcreator.lib.activator.element.ElementQuestStatusParticleScriptCollection;
import com.calnorex.questcreator.lib.coop.PartyUtils;
import com.calnorex.questcreator.lib.element.container.ActiveDialog;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQCReference;
import com.calnorex.questcreator.lib.gui.element.item.type.quests.GUIItemQuest;
import com.calnorex.questcreator.lib.gui.element.item.type.quests.TypeQuests;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.PreconditionsContext;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestStatus;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStop;
import com.calnorex.questcreator.lib.quest.QuestUtilsPreconditions;
import com.calnorex.questcreator.lib.quest.element.ElementQuestStatusList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public abstract class ActivatorTypePhysical extends ActivatorType {

	public ActivatorTypePhysical(String id, Mat icon, boolean mustGetLocationsSync) {
		super(id, icon);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementActivator activator) {
		// The parent's elements are filled first, then the physical-only ones. Defaults: right
		// click only, no sneak cancelling, errors sent on interact, every quest status shown in
		// the GUI, and one required GUI quest.
		super.doFillTypeSpecificElements(activator);
		activator.addPhysicalClickTypeList("interaction_clicks", Need.optional(CollectionUtils.asList(PhysicalClickType.RIGHT_CLICK)), TextEditorQC.descriptionActivatorInteractionClicks);
		activator.addBoolean("sneak_click_cancel", Need.optional(false), TextEditorQC.descriptionActivatorSneakClickCancel);
		activator.addBoolean("send_errors_on_interact", Need.optional(true), TextEditorQC.descriptionActivatorSendErrorsOnInteract);
		activator.add(new ElementQuestStatusParticleScriptCollection(activator, "particles", Need.optional(), TextEditorQC.descriptionActivatorParticles), SlotPlacement.START_ROW);
		activator.addRelativeLocation("particles_location", Need.optional(), TextEditorQC.descriptionActivatorParticlesLocation);
		// The hologram elements are registered only when the HolographicDisplays integration is
		// active, so "holograms" exists on the activator only in that case.
		if (QuestCreator.inst().getIntegration("HolographicDisplays").isActivated()) {
			activator.add(new ElementQuestStatusHologramCollection(activator, "holograms", Need.optional(), false, TextEditorQC.descriptionActivatorHolograms));
			activator.addRelativeLocation("hologram_location", Need.optional(), TextEditorQC.descriptionActivatorHologramLocation);
		}
		activator.add(new ElementGUIQCReference(activator, "custom_gui", Need.optional(), TextEditorQC.descriptionActivatorCustomGui), SlotPlacement.START_ROW);
		activator.addString("gui_name", Need.optional(), TextEditorQC.descriptionActivatorGuiName);
		activator.add(new ElementGUIType(activator, "gui_type", Need.optional(), TextEditorQC.descriptionActivatorGuiType));
		activator.add(new ElementQuestStatusList(activator, "gui_show_status", Need.optional(CollectionUtils.asList(QuestStatus.values())), TextEditorQC.descriptionActivatorGuiShowStatus));
		activator.addInteger("required_gui_quests", Need.optional(1), TextEditorQC.descriptionActivatorRequiredGuiQuests);
	}

	// ----------------------------------------------------------------------------------------------------
	// activator locations
	// ----------------------------------------------------------------------------------------------------

	private transient RWWeakHashMap<ElementActivator, RWHashMap<ElementRelativeLocation, Pair<Long, Map<Object, Location>>>> adaptedLocationsCache = new RWWeakHashMap<>(10, 1);

	/** @return a map of <key, location> that the activator is shown at, adapted by the given relative location and cached for a while **/
	@SuppressWarnings("unlikely-arg-type")
	public final Map<Object, Location> getKeyedLocations(ElementActivator activator, Replacer replacer, ElementRelativeLocation adapter) {
		// Each activator gets its own inner cache, keyed by the adapter, so different relative
		// offsets for one activator are cached separately.
		RWHashMap<ElementRelativeLocation, Pair<Long, Map<Object, Location>>> cache = adaptedLocationsCache.computeIfAbsent(activator, key -> new RWHashMap<>(1, 1f));

		Pair<Long, Map<Object, Location>> cached = cache.get(adapter);
		// Recomputes when nothing is cached or the entry is too old; with a refresh of 5000 ms and
		// an entry stored at 10000, a call at 15000 reuses it while a call at 15001 (age 5001)
		// recomputes.
		if (cached == null || System.currentTimeMillis() - cached.getA() > ConfigQC.activatorsLocationsCacheRefreshMillis) {
			Map<Object, Location> locations = getKeyedLocations(activator, replacer);
			if (adapter != null) {
				// The subclass's map is copied before adapting so its own entries are not
				// overwritten with shifted locations.
				Map<Object, Location> clone = new HashMap<>();
				clone.putAll(locations);
				locations = clone;
				// Iterates over a snapshot of the keys because the loop writes back into the same
				// map.
				for (Object key : CollectionUtils.asList(locations.keySet())) {
					Location adapted = locations.get(key);
					// The adapter is parsed with the original location in the replacer, so it acts
					// relative to it; if parsing yields nothing, the unshifted location stays in
					// place.
					adapted = adapter.parse(replacer.cloneReplacer().with(adapted)).orNull();
					if (adapted != null) {
						locations.put(key, adapted);
					}
				}
			}
			// The timestamp is taken after computing, so the entry's age counts from when the
			// fresh map became available.
			cache.put(adapter, cached = Pair.of(System.currentTimeMillis(), locations));
		}
		// The same cached map instance is handed to every caller until the next refresh.
		return cached.getB();
	}

	/** @return a map of <key, location> that the activator is shown at **/
	public abstract Map<Object, Location> getKeyedLocations(ElementActivator activator, Replacer replacer);

	// ----------------------------------------------------------------------------------------------------
	// status with corresponding particle script
	// ----------------------------------------------------------------------------------------------------

	public ElementHolographicDisplaysHologram getHologram(ActivatorStatus activatorStatus, ElementActivator activator, Replacer replacer) {
		// Walks statuses in enum declaration order and returns the hologram of the first status
		// the player has at least once; statuses with no configured hologram are skipped, and null
		// means none matched.
		ElementQuestStatusHologramCollection particles = activator.getElementAs("holograms");
		for (QuestStatus status : QuestStatus.values()) {
			if (activatorStatus.countStatus(status) != 0) {
				ElementHolographicDisplaysHologram elementHologram = particles.getValue(status).orNull();
				if (elementHologram != null) {
					return elementHologram;
				}
			}
		}
		return null;
	}

	public ParticleScript getParticleScript(ActivatorStatus activatorStatus, ElementActivator activator, Replacer replacer) {
		ElementQuestStatusParticleScriptCollection particles = activator.getElementAs("particles");
		// Same walk as getHologram, but the script must also parse with the replacer; a status
		// whose script fails to parse is skipped and the next status is tried.
		for (QuestStatus status : QuestStatus.values()) {
			if (activatorStatus.countStatus(status) != 0) {
				ElementParticleScript elementParticles = particles.getValue(status).orNull();
				if (elementParticles != null) {
					ParticleScript script = elementParticles.parse(replacer).orNull();
					if (script != null) {
						return script;
					}
				}
			}
		}
		return null;
	}

	// ----------------------------------------------------------------------------------------------------
	// interaction
	// ----------------------------------------------------------------------------------------------------

	// active dialogs, per player and activator
	public RWWeakHashMap<Player, RWWeakHashMap<ElementActivator, ActiveDialog>> activeDialogs = new RWWeakHashMap<>(5, 1f);

	/**
	 * Handles an interaction with this activator, such as a right click.
	 *
	 * @return true if the click was handled
	 * @param clickType the click type
	 * @param player the player
	 */
	@SuppressWarnings("deprecation")
	public boolean onClick(ElementActivator activator, PhysicalClickType clickType, Player player) {
		// nobody
		UserQC user = UserQC.cachedOrNull(player);
		// Players without a cached user are ignored, and false tells the caller the click was not
		// handled.
		if (user == null) {
			return false;
		}
		// not the good type
		Replacer replacer = Replacer.justPlayer(player);
		// Only click types listed in "interaction_clicks" count; with the default setting, any
		// other click returns false.
		if (!activator.parseElementAsList("interaction_clicks", PhysicalClickType.class, replacer).listContains(clickType)) {
			return false;
		}
		// ongoing dialog with the activator -> progress it
		ActiveDialog dialog = activeDialogs.computeIfAbsent(player, key -> new RWWeakHashMap<>(5, 1f)).get(activator);
		if (dialog != null) {
			// The dialog messages are parsed again from the dialog's own model on each click, and
			// the click time is stored on the dialog before it advances.
			List<String> dialogMessages = dialog.getModel().getActivatorsDialog().parse(replacer).orNull();
			dialog.setLastClicked(System.currentTimeMillis());
			progressDialog(dialog, dialogMessages, activator, player);
			return true;
		} else if (player.isSneaking() && activator.parseElementAs("sneak_click_cancel", Boolean.class, replacer).orElse(false)) {
			Quest quest = user.findCachedActiveQuest(stream -> stream
					.filter(candidate -> candidate.getModel().getActivators().parse(replacer).orEmptyList().contains(activator))
					.findFirst().orElse(null));
			if (quest != null) {
				// has permission, confirm to stop
				if (quest.getLeader().equals(player.getUniqueId()) && PermissionQC.inst().questcreatorQuestStop.has(player) && quest.getModel().getAllowLeaderStop().parse(quest).orElse(false)) {
					ConfirmGUI.performOrConfirm(QuestCreator.inst(), ConfigQC.guiConfirmStopQuest, player, TextQC.guiConfirmLoreStopQuest, Replacer.of("{quest}", () -> quest.getModel().getDisplayName().parse(quest)), () -> QuestUtilsFlowStop.attemptStop(quest, QuestStopCause.GUI), null);
					return true;
				}
				// otherwise, leave
				else if (!quest.getLeader().equals(player.getUniqueId()) && PermissionQC.inst().questcreatorQuestLeave.has(player)) {
					// more players than the minimum of active players
					if (quest.getPlayers().size() > quest.getModel().getMinActivePlayers().parse(quest).orElse(quest.getPlayers().size())) {
						// Leaving is offered only while the quest has more players than its
						// minimum active players; when the minimum can't be parsed it falls back
						// to the current player count, so the test fails. With 3 players and a
						// minimum of 2 the confirmation opens, with 2 and 2 it does not.
						if (quest.getPlayers().size() > quest.getModel().getMinActivePlayers().parse(quest).orElse(quest.getPlayers().size())) {
							// has permission, confirm to leave
							ConfirmGUI.performOrConfirm(QuestCreator.inst(), ConfigQC.guiConfirmLeaveCoopQuest, player, TextQC.guiConfirmLoreLeaveCoopQuest, Replacer.of("{quest}", () -> quest.getModel().getDisplayName().parse(quest)), () -> QuestUtilsFlowStop.attemptLeave(quest, player.getUniqueId()), null);
							return true;
						}

					}
				}
			}
			// regardless, we should not go further when sneaking
			return false;
		}
		// otherwise, open gui or confirm to start (first AVAILABLE model, or first UNAVAILABLE model for error messages)
		else {
			// The element defaults to 1, and -1 stands in when nothing parses; any value of 0 or
			// less means the GUI always opens.
			int required = (int) activator.parseElementAs("required_gui_quests", Integer.class, replacer).orElse(-1);
			int count = 0;
			ActiveGUI gui = null;
			ElementGUIQC custom = activator.parseElementAs("custom_gui", ElementGUIQC.class, replacer).orNull();
			// With a custom GUI it is built and refilled first, and the count is the number of
			// quest items it holds; otherwise AVAILABLE models are counted only when a requirement
			// exists.
			if (custom != null) {
				gui = custom.build(replacer);
				gui.refill();
				count = gui.getRegularItems().streamResultValues(stream -> (int) stream.filter(item -> item instanceof GUIItemQuest).count());
			} else if (required > 0) {
				count = activator.buildStatus(player).getModelsWithStatus(QuestStatus.AVAILABLE).size();
			}
			// enough quests (or no requirement), open gui
			if (required <= 0 || count >= required) {
				// build default gui
				if (gui == null) {
					// The name falls back to the default activator GUI text and the type to a
					// six-row chest when not set.
					final String name = activator.parseElementAs("gui_name", String.class, replacer).orElse(() -> TextQC.guiDefaultActivatorName.parseLine());
					final GUIType type = activator.parseElementAs("gui_type", GUIType.class, replacer).orElse(GUIType.CHEST_6_ROW);
					final List<QuestStatus> showStatus = activator.parseElementAsList("gui_show_status", QuestStatus.class, replacer).orEmptyList();
					// A random five-character suffix gives each opened GUI instance a distinct id.
					gui = new ActiveGUI(QuestCreator.inst(), "activator_" + activator.getId() + "_" + StringUtils.generateRandomAlphanumericString(5), name, type, replacer) {
						@Override
						public Collection<ItemHolder> getContents() {
							List<ItemHolder> items = new ArrayList<>();
							// The status is rebuilt each time contents are requested, so the GUI
							// reflects the player's current quest states.
							ActivatorStatus status = activator.buildStatus(player);
							status.getModels().forEach(pair -> {
								// An empty "gui_show_status" list shows models of every status;
								// otherwise only models whose status is listed.
								if (showStatus.isEmpty() || showStatus.contains(pair.getB())) {
									items.add(new ItemHolder("quest_" + pair.getA().getId()) {
										@Override
										public ActiveItemHolder newActive(ActiveGUI instance) {
											// Each item is built with every quest status allowed
											// and with the click types and close-on-start setting
											// from the physical activator configuration.
											return TypeQuests.newActiveFrom(instance, pair.getA(), this, CollectionUtils.asList(QuestStatus.values()), true, ConfigQC.physicalActivatorGuiCloseStartQuest, ConfigQC.physicalActivatorGUIClickTypeInfo, ConfigQC.physicalActivatorGUIClickTypeStart, ConfigQC.physicalActivatorGUIClickTypeStartCoop, ConfigQC.physicalActivatorGUIClickTypeStop, ConfigQC.physicalActivatorGUIClickTypeLeave);
										}
									});
								}
							});
							return items;
						}
					};
				}
				// Opens either the custom GUI built above or the default one.
				gui.openFor(player, null);
			}
			// not enough quests, start the first available one directly (handle dialog case)
			else {
				// first AVAILABLE model, start dialog or confirm to start
				ElementModel available = activator.findFirstModelWithStatus(player, QuestStatus.AVAILABLE);
				// Reached when a requirement exists and too few quests qualify, e.g. required 2
				// and count 1; the first AVAILABLE model then starts through its dialog when it
				// has one, or directly through the start confirmation.
				if (available != null) {
					List<String> dialogMessages = available.getActivatorsDialog().parse(replacer).orNull();
					if (dialogMessages != null) {
						startDialog(activator, available, dialogMessages, player);
					} else {
						ActivatorPhysicalStartConfirmGUI.startOrConfirm(available, activator, player);
					}
				}
				// first UNAVAILABLE model, send error messages
				else {
					// With no AVAILABLE model, the first UNAVAILABLE one is checked against the
					// player's party, or the player alone, and its precondition errors are sent.
					ElementModel unavailable = activator.findFirstModelWithStatus(player, QuestStatus.UNAVAILABLE);
					// When there is no UNAVAILABLE model or "send_errors_on_interact" is false,
					// the click counts as unhandled.
					if (unavailable != null && activator.directParseOrElse("send_errors_on_interact", replacer, true)) {
						QuestUtilsPreconditions.check(PreconditionsContext.CHECK_ACTIVATOR_STATUS, unavailable, PartyUtils.getPartyOrSolo(player)).sendErrors(false);
					} else {
						return false;
					}
				}
			}
		}
		// Every other branch that got this far opened a GUI, started something or sent errors, so
		// the click counts as handled.
		return true;
	}

	public ActiveDialog startDialog(ElementActivator activator, ElementModel model, List<String> dialogMessages, Player player) {
		Replacer replacer = Replacer.justPlayer(player);
		// The dialog location is resolved lazily: the nearest unadapted activator location in the
		// player's current world, or null if none are in that world.
		Supplier<Location> locationSupplier = () -> getKeyedLocations(activator, replacer).values().stream()
				.filter(loc -> loc.getWorld().equals(player.getWorld()))
				.sorted((a, b) -> Double.compare(a.distance(player.getLocation()), b.distance(player.getLocation())))
				.findFirst().orElse(null);
		// The dialog is built with the model's reset setting and the same player-only replacer
		// used for the messages.
		ActiveDialog dialog = new ActiveDialog(model, model.getActivatorsDialogResetDialog(), replacer, locationSupplier);
		// Relies on the player's inner map already existing, which onClick guarantees before this
		// is reached from a click.
		activeDialogs.get(player).put(activator, dialog);
		// The first message is sent at once, so the player sees dialog text on the same click that
		// began it.
		progressDialog(dialog, dialogMessages, activator, player);
		return dialog;
	}

	/**
	 * Advances the dialog by one message per call and starts the quest once the last message has
	 * been reached.
	 */
	private void progressDialog(ActiveDialog dialog, List<String> dialogMessages, ElementActivator activator, Player player) {
		// dialog messages remaining
		if (dialog.getNonProgressionIndex() + 1 < dialogMessages.size()) {
			dialog.setNonProgressionIndex(dialog.getNonProgressionIndex() + 1);
			PlayerUtils.sendMessage(player, dialogMessages.get(dialog.getNonProgressionIndex()));
		}
		// no more dialog or no dialog messages
		if (dialog.getNonProgressionIndex() + 1 >= dialogMessages.size()) {
			ActivatorPhysicalStartConfirmGUI.startOrConfirm(dialog.getModel(), activator, player);
		}
	}

}
