/*
 * Shows one quest, chosen from a configured list of quest models, as a clickable GUI icon that
 * reflects the viewing player's status for that quest. newActive parses the item's parameters,
 * loads the viewer's cached user data, and walks the models in order. It returns the first
 * buildable item whose status the enclosing GUI is set to show. A completed quest is held back
 * until no other model qualifies. buildQuestItem resolves the icon, adds lazily computed quest
 * placeholders to a cloned replacer, and attaches a click handler whose actions depend on the
 * status; its two shorter overloads fill in click types and the close-after-start flag from
 * ConfigQC.
 */
package com.calnorex.questcreator.lib.gui.element.item.type;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.gui.ConfirmGUI;
import com.calnorex.gcore.lib.gui.element.ActiveElementGUI;
import com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem;
import com.calnorex.gcore.lib.gui.element.item.type.GUIItemType;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.ClickCall.ClickType;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveHolderItem;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyUtils;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;
import com.calnorex.questcreator.lib.gui.element.item.GUIItemQuest;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.model.ElementModelReferenceList;
import com.calnorex.questcreator.lib.quest.DetailedProgressionMode;
import com.calnorex.questcreator.lib.quest.PreconditionsCheckResult;
import com.calnorex.questcreator.lib.quest.PreconditionsContext;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestStatus;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStart;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStop;
import com.calnorex.questcreator.lib.quest.QuestUtilsPreconditions;
import com.calnorex.questcreator.lib.quest.QuestUtilsText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypeQuests extends GUIItemType {

	public TypeQuests(String id) {
		super(id, true, CommonMats.DIAMOND_SWORD);
	}

	// ----- element
	@Override
	protected void doFillTypeSpecificElements(ElementGUIItem item) {
		super.doFillTypeSpecificElements(item);
		// The list is registered under the key "quests", and newActive parses it back with that
		// same key, so the two strings must stay equal.
		item.add(new ElementModelReferenceList(item, "quests", Need.required(), TextEditorQC.descriptionGuiItemQuestsQuests));
	}

	// ----- active
	@Override
	public ActiveHolderItem newActive(ActiveGUI gui, ItemHolder holder, ElementGUIItem item, Replacer replacer) throws ParsingError {
		// Steps down through the GUI: only an ActiveElementGUI whose element is an ElementGUIQC
		// has a show-status setting to parse. Any other GUI, or a setting that yields nothing,
		// falls back to every QuestStatus value, so no status is filtered out.
		List<QuestStatus> showStatus = Optional.of(gui).ifPresentMapCastOrNull(ActiveElementGUI.class).ifPresentMap(ActiveElementGUI::getElement).ifPresentMapCastOrNull(ElementGUIQC.class).ifPresentMapOptional(elem -> elem.getShowStatus().parse(replacer)).orElse(CollectionUtils.asList(QuestStatus.values()));

		// parse params
		List<ElementModel> models = item.directParseNoCatchOrThrowParsingNull("quests", replacer);
		ItemStack itemIcon = item.directParseOrNull("icon", replacer);
		List<IntegerPair> locations = item.parseLocations(replacer);
		Sound clickSound = item.getClickSound().parse(replacer).orNull();
		Map<ClickType, Consumer<ClickCall>> overrideClicks = item.parseOverrideClicks(replacer);

		// get status
		Player player = replacer.getReplacerData().getPlayer();
		// With no player in the replacer data, or no cached user for that player, newActive
		// returns null and the slot gets no item.
		UserQC user = player == null ? null : UserQC.cachedOrNull(player);
		if (user == null) return null;

		// check each quest, it finds the first who has a valid status (unless completed)
		ActiveHolderItem activeItemCompleted = null;
		// Example of the loop: models A (completed), B (available) gives B's item. A (completed),
		// C (completed) gives C's item, because activeItemCompleted is overwritten and keeps the
		// last completed model in list order. A model whose item builds as null is skipped.
		for (ElementModel model : models) {
			QuestStatus modelStatus = user.getQuestStatus(model, player, replacer);
			if (showStatus.contains(modelStatus)) {
				// Passes the configured close-after-start flag explicitly, which selects the
				// overload that takes click types from ConfigQC.
				ActiveHolderItem activeItem = buildQuestItem(holder, model, modelStatus, locations, clickSound, overrideClicks, itemIcon, user, replacer, ConfigQC.guiCloseStartQuest);
				if (activeItem != null) {
					if (modelStatus.equals(QuestStatus.COMPLETED)) activeItemCompleted = activeItem;  // defer completed status
					else return activeItem;
				}
			}
		}
		if (activeItemCompleted != null) return activeItemCompleted;

		// item can't be built
		return null;
	}

	/**
	 * Convenience overload: all five click types and the close-after-start flag come from
	 * ConfigQC.
	 */
	public static ActiveHolderItem buildQuestItem(ItemHolder holder, ElementModel model, QuestStatus modelStatus, List<IntegerPair> itemLocations, Sound clickSound, Map<ClickType, Consumer<ClickCall>> overrideClicks, ItemStack defaultItemIcon, UserQC user, Replacer replacer) throws ParsingError {
		return buildQuestItem(holder, model, modelStatus, itemLocations, clickSound, overrideClicks, defaultItemIcon, user, replacer,
				ConfigQC.guiClickTypeInfo,
				ConfigQC.guiClickTypeStart,
				ConfigQC.guiClickTypeStartCoop,
				ConfigQC.guiClickTypeStop,
				ConfigQC.guiClickTypeLeave,
				ConfigQC.guiCloseStartQuest);
	}

	/**
	 * Same as the overload above, except that the caller decides whether the inventory closes
	 * after a solo start.
	 */
	public static ActiveHolderItem buildQuestItem(ItemHolder holder, ElementModel model, QuestStatus modelStatus, List<IntegerPair> itemLocations, Sound clickSound, Map<ClickType, Consumer<ClickCall>> overrideClicks, ItemStack defaultItemIcon, UserQC user, Replacer replacer, boolean closeAfterStartingQuest) throws ParsingError {
		return buildQuestItem(holder, model, modelStatus, itemLocations, clickSound, overrideClicks, defaultItemIcon, user, replacer,
				ConfigQC.guiClickTypeInfo,
				ConfigQC.guiClickTypeStart,
				ConfigQC.guiClickTypeStartCoop,
				ConfigQC.guiClickTypeStop,
				ConfigQC.guiClickTypeLeave,
				closeAfterStartingQuest);
	}

	/**
	 * Returns null when the user has no online player, or when no icon can be resolved. Otherwise
	 * it returns a holder whose item carries the status-specific click handler.
	 */
	public static ActiveHolderItem buildQuestItem(ItemHolder holder, ElementModel model, QuestStatus modelStatus, List<IntegerPair> itemLocations, Sound clickSound, Map<ClickType, Consumer<ClickCall>> overrideClicks, ItemStack defaultItemIcon, UserQC user, Replacer rep, ClickType clickTypeInfo, ClickType clickTypeStart, ClickType clickTypeStartCoop, ClickType clickTypeStop, ClickType clickTypeLeave, boolean closeAfterStartingQuest) throws ParsingError {
		Player player = user.getPlayer();
		if (player == null) return null;

		// if has an item for this specific status, use it
		ItemStack itemIcon = null;
		Optional<ElementItem> specificStatusItem = model.getStatusItems().getElement(modelStatus);
		// When a status-specific item is configured but parses to null, the method returns null at
		// once; it does not fall back to the all-status item or the default icon.
		if (specificStatusItem.isPresent()) {
			itemIcon = specificStatusItem.orNull().parse(rep).orNull();
			if (itemIcon == null) return null;
		}

		// if has an all status item, use it
		if (itemIcon == null && model.getAllStatusItem().readContains()) {
			itemIcon = model.getAllStatusItem().parse(rep).orNull();
			if (itemIcon == null) return null;
		}

		// use default icon from gui item
		if (itemIcon == null) {
			itemIcon = defaultItemIcon;
		}

		// cancel if still null
		if (itemIcon == null) return null;

		// build stuff
		Quest activeQuest = user.getCachedActiveQuest(model.getId());
		boolean hasInformationMessage = model.getInformationMessage().readContains();
		Party party = PartyUtils.getPartyOrSolo(player);

		// The list stays mutable and the {controls} supplier reads it lazily, so lines appended by
		// the status branches below still appear in the rendered text. With no information message
		// it starts empty and holds only stop, leave or start lines.
		List<String> controls = hasInformationMessage ? CollectionUtils.asList(TextQC.guiQuestControlsInfo.parseLines()) : new ArrayList<>();
		// Converts seconds to server ticks at 20 per second; for example, 5 seconds becomes a
		// delay of 100.
		int refreshDelay = ConfigQC.guiItemRefreshSecondsQuest * 20;
		// Works on a clone so these placeholders do not leak into the caller's replacer. Each
		// value is a supplier, computed only when the replacer is applied.
		Replacer replacer = rep.cloneReplacer()
				.with("{quest}", () -> model.getDisplayName().parse(party).orElse(model.getId()))
				.with("{name}", () -> model.getDisplayName().parse(party).orElse(model.getId()))
				.with("{description}", () -> model.getDescription().parse(party).orEmptyText().parseLines())
				.with("{controls}", () -> controls.isEmpty() ? "" : TextQC.guiQuestControls.replace("{controls}", () -> controls).parseLines())
				.with("{completions}", () -> {
					// Counts only SUCCESS entries in the history. With zero completions the
					// placeholder is empty.
					int count = user.getQuestHistory().countElements(model.getId(), CollectionUtils.asList(QuestEndType.SUCCESS));
					if (count != 0) {
						// An unset maximum becomes -1, and any max of 1 or less picks the plain
						// count text. Example: 3 completions with max 5 picks the goal text, with
						// {count}=3 and {max}=5.
						int max = model.getCompletion().getMaxCompletions().parse(party).orElse(-1);
						return (max <= 1 ? TextQC.guiQuestCompletionCount : TextQC.guiQuestCompletionCountGoal)
								.replace("{count}", () -> count)
								.replace("{plural}", () -> StringUtils.pluralize(count))
								.replace("{max}", () -> max)
								.parseLines();
					} else return "";
				})
				.with("{last_completion}", () -> {
					QuestHistoryElement last = user.getQuestHistory().getLatestElement(model.getId(), CollectionUtils.asList(QuestEndType.SUCCESS));
					return last == null ? "" : TextQC.guiQuestCompleted.replace("{date}", () -> ConfigGCore.formatDate(last.getEnded())).parseLines();
				})
				.with("{cooldown}", () -> {
					Long cooldownEnd = user.getCooldownEnd(model, player, party);
					if (cooldownEnd != null) {
						// pool cooldown
						if (user.getQuestPools().getActualTokens(model.getId()) == 0) {
							return TextQC.guiQuestCooldownPool.replace("{time}", () -> StringUtils.formatDurationMillis(cooldownEnd - System.currentTimeMillis())).parseLines();
						}
						// normal cooldown
						else return TextQC.guiQuestCooldown.replace("{time}", () -> StringUtils.formatDurationMillis(cooldownEnd - System.currentTimeMillis())).parseLines();
					} else return "";
				})
				.with("{detailed_progression}", () -> {
					if (activeQuest == null) return "";
					List<String> detailedProgression = QuestUtilsText.buildBranchesProgression(DetailedProgressionMode.VERBOSE, false, activeQuest);
					if (detailedProgression.isEmpty()) return "";
					else return TextQC.guiQuestDetailedProgression.replace("{detailed_progression}", () -> detailedProgression).parseLines();
				})
				.with("{detailed_errors}", () -> {
					// Only UNAVAILABLE quests list errors. The preconditions are re-checked each
					// time the placeholder renders, and the error text is split into lines of at
					// most 75 characters.
					if (!modelStatus.equals(QuestStatus.UNAVAILABLE)) return "";
					return TextQC.guiQuestDetailedErrors.replace("{detailed_errors}", () -> {
						PreconditionsCheckResult result = QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, model, party);
						return StringUtils.splitLongText(result.buildErrors(), 75);
					}).parseLines();
				});
		Consumer<ClickCall> performer;

		// in progress
		if (modelStatus.equals(QuestStatus.PROGRESS)) {
			// Stopping requires being the leader, holding both the GUI-stop and quest-stop
			// permissions, and the model's allow-leader-stop setting, which counts as false when
			// unset.
			boolean canStop = activeQuest.getLeader().equals(player.getUniqueId()) && PermissionQC.inst().questcreatorGuiStop.has(player) && PermissionQC.inst().questcreatorQuestStop.has(player) && activeQuest.getModel().getAllowLeaderStop().parse(activeQuest).orElse(false);
			// Leaving requires not being the leader, the leave permission, and more players than
			// the model's minimum. An unset minimum defaults to the current size, so the
			// comparison fails. Example: 3 players with min 2 can leave; 3 players with no min
			// cannot.
			boolean canLeave = !activeQuest.getLeader().equals(player.getUniqueId()) && PermissionQC.inst().questcreatorQuestLeave.has(player) && activeQuest.getPlayers().size() > activeQuest.getModel().getMinActivePlayers().parse(activeQuest).orElse(activeQuest.getPlayers().size());

			// Adds the active quest's own placeholders before {players}, so both are available
			// when the icon is parsed.
			replacer.with(activeQuest);
			replacer.with("{players}", () -> {
				// A solo quest renders {players} as empty. Otherwise it lists every non-leader by
				// offline-player name, plus a leader line that depends on whether the viewer
				// leads.
				return activeQuest.getPlayers().size() == 1 ? "" : TextQC.guiQuestCoopPlayers.replace("{players}", () -> {
					return activeQuest.getPlayers().stream().filter(pl -> !pl.equals(activeQuest.getLeader())).map(pl -> Bukkit.getOfflinePlayer(pl).getName()).collect(Collectors.toList());
				}).replace("{leader}", () -> {
					return player.getUniqueId().equals(activeQuest.getLeader()) ? TextQC.guiQuestCoopLeader.parseLine() : TextQC.guiQuestCoopNotLeader.replace("{leader}", () -> {
						return Bukkit.getOfflinePlayer(activeQuest.getLeader()).getName();
					}).parseLine();
				}).parseLines();
			});

			// Appends to the same list the {controls} supplier reads, so the stop and leave hints
			// show only when the matching click would act.
			if (canStop) controls.addAll(TextQC.guiQuestControlsStop.parseLines());
			if (canLeave) controls.addAll(TextQC.guiQuestControlsLeave.parseLines());

			performer = call -> {
				if (hasInformationMessage && call.getType().equals(clickTypeInfo)) {
					// The information message is parsed against the active quest and gets its
					// placeholders before it is sent to the viewer.
					model.getInformationMessage().parse(activeQuest).ifPresentDo(text -> text.replace(activeQuest).send(player));
				}
				// stop quest
				else if (canStop && call.getType().equals(clickTypeStop)) {
					// Reopens the refreshed GUI for the clicker. It runs after a confirmed stop
					// and also when the confirmation is declined.
					Runnable goBack = () -> call.getGUI().refillAndOpenFor(call.getClicker());
					ConfirmGUI.performOrConfirm(QuestCreator.inst(), ConfigQC.guiConfirmStopQuest, player, TextQC.guiConfirmLoreStopQuest.replace("{quest}", () -> model.getDisplayName().parse(activeQuest)).parseLines(), () -> {
						QuestUtilsFlowStop.attemptStop(activeQuest, QuestStopCause.GUI);
						goBack.run();
					}, goBack);

					// leave coop quest
				} else if (canLeave && call.getType().equals(clickTypeLeave)) {
					Runnable goBack = () -> call.getGUI().refillAndOpenFor(call.getClicker());
					// Re-checks the player count at click time, because players may have left
					// since the item was built.
					if (activeQuest.getPlayers().size() > activeQuest.getModel().getMinActivePlayers().parse(activeQuest).orElse(activeQuest.getPlayers().size())) {
						ConfirmGUI.performOrConfirm(QuestCreator.inst(), ConfigQC.guiConfirmLeaveCoopQuest, player, TextQC.guiConfirmLoreLeaveCoopQuest.replace("{quest}", () -> model.getDisplayName().parse(activeQuest)).parseLines(), () -> {
							QuestUtilsFlowStop.attemptLeave(activeQuest, player.getUniqueId());
							goBack.run();
						}, goBack);
					}
				}
			};
		}

		// available
		else if (modelStatus.equals(QuestStatus.AVAILABLE)) {
			// The start hint needs a non-coop party whose preconditions pass. The coop hint needs
			// a max-player count above 1 (1 when unset), party leadership, no existing coop for
			// the player, and valid coop-init preconditions.
			if (PermissionQC.inst().questcreatorGuiStart.has(player)) {
				if (!party.isCoop() && QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, model, party).isValid()) controls.addAll(TextQC.guiQuestControlsStart.parseLines());
				if (model.getMaxPlayers().parse(replacer).orElse(1) > 1 && party.isLeader(player) && WorkerQC.inst().getCoop(player) == null && QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_INIT_COOP, model, party).isValid()) {
					controls.addAll(TextQC.guiQuestControlsStartCoop.parseLines());
				}
			}
			performer = call -> {
				if (hasInformationMessage && call.getType().equals(clickTypeInfo)) {
					model.getInformationMessage().parse(replacer).ifPresentDo(text -> text.send(call.getClicker()));
				}
				// start quest
				else if (call.getType().equals(clickTypeStart)) {
					// Permission and party are read again at click time rather than taken from
					// build time. A party that is now coop gets no action from the start click.
					if (!PermissionQC.inst().questcreatorGuiStart.has(player)) return;
					Party newParty = PartyUtils.getPartyOrSolo(player);
					if (!newParty.isCoop()) {
						Runnable goBack = () -> call.getGUI().refillAndOpenFor(call.getClicker());
						ConfirmGUI.performOrConfirm(QuestCreator.inst(), ConfigQC.guiConfirmStartQuest, player, TextQC.guiConfirmLoreStartQuest.replace("{quest}", () -> model.getDisplayName().parse(replacer)).parseLines(), () -> {
							QuestUtilsFlowStart.attemptStartOrNotifyErrors(model, newParty, PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, QuestStartCause.GUI);
							// Decides between closing the inventory and reopening the refreshed
							// GUI after a solo start attempt.
							if (closeAfterStartingQuest) player.closeInventory();
							else goBack.run();
						}, goBack);
					}
				}
				// init coop quest
				else if (model.getMaxPlayers().parse(replacer).orElse(1) > 1 && call.getType().equals(clickTypeStartCoop)) {
					if (!PermissionQC.inst().questcreatorGuiStart.has(player)) return;
					Party newParty = PartyUtils.getPartyOrSolo(player);
					// Repeats the conditions that showed the coop hint, checked against the party
					// as it stands at click time.
					if (newParty.isLeader(player) && WorkerQC.inst().getCoop(player) == null && QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_INIT_COOP, model, newParty).isValid()) {
						Runnable goBack = () -> call.getGUI().refillAndOpenFor(call.getClicker());
						ConfirmGUI.performOrConfirm(QuestCreator.inst(), ConfigQC.guiConfirmStartCoopQuest, player, TextQC.guiConfirmLoreStartCoopQuest.replace("{quest}", () -> model.getDisplayName().parse(replacer)).parseLines(), () -> {
							QuestUtilsFlowStart.attemptInitCoopOrNotifyErrors(model, newParty, QuestStartCause.GUI);
						}, goBack);
					}
				}
			};
		}

		// completed cooldown
		else if (modelStatus.equals(QuestStatus.COOLDOWN)) {
			// The cooldown status uses its own refresh interval, again converted from seconds to
			// ticks, so the {cooldown} countdown is rebuilt at that rate.
			refreshDelay = ConfigQC.guiItemRefreshSecondsQuestCooldown * 20;
			performer = call -> {
				if (hasInformationMessage && call.getType().equals(clickTypeInfo)) {
					// The cooldown, unavailable and completed statuses have the same handler: only
					// the information click does anything, and the message is sent through the
					// replacer.
					model.getInformationMessage().parse(replacer).ifPresentDo(text -> text.send(replacer));
				}
			};
		}

		// unavailable
		else if (modelStatus.equals(QuestStatus.UNAVAILABLE)) {
			performer = call -> {
				if (hasInformationMessage && call.getType().equals(clickTypeInfo)) {
					model.getInformationMessage().parse(replacer).ifPresentDo(text -> text.send(replacer));
				}
			};
		}

		// completed permanently
		else if (modelStatus.equals(QuestStatus.COMPLETED)) {
			performer = call -> {
				if (hasInformationMessage && call.getType().equals(clickTypeInfo)) {
					model.getInformationMessage().parse(replacer).ifPresentDo(text -> text.send(replacer));
				}
			};
		}

		// fail
		else throw new IllegalStateException("invalid status");

		// build the item
		ItemStack ic = replacer.parse(itemIcon);
		// build ignores its own GUI and replacer arguments and wraps the values captured above,
		// including the status-specific performer, into a GUIItemQuest.
		return new ActiveHolderItem(holder, refreshDelay) {
			@Override
			protected void build(ActiveGUI instance, Replacer replacer, Consumer<GUIItem> callback) {
				callback.accept(new GUIItemQuest(model, holder.getId(), itemLocations, ic, clickSound, overrideClicks, performer));
			}
		};
	}

}
