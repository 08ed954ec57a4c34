/*
 * Builds the GUI items for a configured list of quest models, one item per quest, for the player
 * who is viewing the GUI. buildItems picks which quests to show: first those whose status is
 * AVAILABLE, then the other allowed statuses sorted by status ordinal, until it has as many items
 * as the locations mode needs. buildQuestItem resolves each icon, prepares lazy placeholders and
 * picks a click handler based on the quest status. The item list, the placeholders found in the
 * icons and the shortest refresh delay all go back through the callback.
 */
package com.calnorex.questcreator.lib.gui.element.item.type.quests;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.function.ParsingThrowableBiFunction;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.gui.ConfirmGUI;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.ClickCall.ClickType;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveItemHolderElementGUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.gcore.lib.tuple.Triple;
import com.calnorex.gcore.lib.wrapper.WrapperInteger;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.coop.PartyUtils;
import com.calnorex.questcreator.lib.model.ElementModel;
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
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Quest-list holder for a GUI; the click-type fields choose which click does each action, and any
 * of them set to NONE hides that action.
 */
public class ActiveItemHolderQuests extends ActiveItemHolderElementGUIItem {

    // base
    private List<QuestStatus> allowStatus;
    /**
     * When false, the parsed quest list is shuffled on every build.
     */
    private boolean orderQuests;
    /**
     * Only used after a successful solo start from the GUI; coop starts don't read it.
     */
    private boolean closeGUIAfterStartingQuest;
    private ClickType clickTypeInfo;
    private ClickType clickTypeStart;
    private ClickType clickTypeStartCoop;
    private ClickType clickTypeStop;
    private ClickType clickTypeLeave;

    /**
     * Stores the settings as given; nothing is parsed until buildItems runs.
     */
    public ActiveItemHolderQuests(ActiveGUI gui, ItemHolder holder, ElementGUIItem elementHolder, List<QuestStatus> allowStatus, boolean orderQuests, boolean closeGUIAfterStartingQuest, ClickType clickTypeInfo, ClickType clickTypeStart, ClickType clickTypeStartCoop, ClickType clickTypeStop, ClickType clickTypeLeave) {
        super(gui, holder, elementHolder);
        this.allowStatus = allowStatus;
        this.orderQuests = orderQuests;
        this.closeGUIAfterStartingQuest = closeGUIAfterStartingQuest;
        this.clickTypeInfo = clickTypeInfo;
        this.clickTypeStart = clickTypeStart;
        this.clickTypeStartCoop = clickTypeStartCoop;
        this.clickTypeStop = clickTypeStop;
        this.clickTypeLeave = clickTypeLeave;
    }

    // --------------------------------------------------
    // overridden methods
    // --------------------------------------------------

    @Override
    protected void buildItems(List<IntegerPair> locations, ItemStack itemIcon, Sound clickSound, Map<ClickType, Consumer<ClickCall>> overrideClicks, TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError {
        // The viewer comes from the instance replacer; with no player or no cached user the method
        // returns early and never calls the callback, so nothing is filled in.
        Player player = getInstance().getReplacer().getReplacerData().getPlayer();
        UserQC user = player == null ? null : UserQC.cachedOrNull(player);
        if (user == null) {
            return;
        }

        // locations mode
        LocationsMode mode = getElement().parseElementAs("mode", LocationsMode.class, getInstance().getReplacer()).orElse(LocationsMode.SAME_ITEM_ON_ALL_LOCATIONS);

        // list quests and shuffle if not ordered
        List<ElementModel> models = getElement().<List<ElementModel>>directParseNoCatchOrThrowParsingNull("quests", getInstance().getReplacer());
        // Shuffling changes which quests win the limited slots from one build to the next, while
        // the two passes below still put AVAILABLE quests ahead of the rest.
        if (!orderQuests) {
            models = CollectionUtils.asList(models);
            Collections.shuffle(models);
        }

        // get expected number of items
        int c = 1;
        // SAME_ITEM_ON_ALL_LOCATIONS keeps the target at 1 so a single quest fills every slot.
        // ONE_ITEM_PER_LOCATION aims for one per location, capped by the number of models; for
        // example, 6 locations and 4 models give a target of 4.
        if (mode.equals(LocationsMode.ONE_ITEM_PER_LOCATION)) {
            c = locations.size();
            if (models.size() < c) {
                c = models.size();  // we may have more locations to use than enabled suggestions
            }
        }
        // The lambda below needs an effectively final copy of the target.
        final int count = c;

        // try to add items until we reach the maximum (or whatever reason it breaks this loop)
        List<GUIItemQuest> result = new ArrayList<>();
        Set<String> placeholders = new HashSet<>();
        // Quests that are allowed but not AVAILABLE are held back here and only used if the
        // AVAILABLE ones can't reach the target.
        final List<Pair<ElementModel, QuestStatus>> awaiting = new ArrayList<>();  // sorted after that as opposed to check order
        // The refresh delay is in server ticks (20 per second); for example, a config value of 5
        // seconds starts it at 100 ticks.
        final WrapperInteger lowestDelay = WrapperInteger.of(ConfigQC.guiItemRefreshSecondsQuest * 20);  // default to config value
        // Shared by both passes: it adds the built item, merges its placeholders and keeps the
        // lowest positive delay. It returns true once the target count is reached, which the loops
        // use to stop.
        final ParsingThrowableBiFunction<ElementModel, QuestStatus, Boolean> process = (model, status) -> {
            // build the quest item
            Triple<GUIItemQuest, Set<String>, Integer> item = buildQuestItem(getHolder().getId() + "_" + model.getId(), model, status, EMPTY_LOCATIONS, clickSound, overrideClicks, itemIcon, user);
            // A null result (no player, or no icon could be resolved) adds nothing, but the count
            // is still checked.
            if (item != null) {
                result.add(item.getA());
                placeholders.addAll(item.getB());
                // Items report -1 when they need no special refresh, so only positive values can
                // lower the delay; a cooldown item returning 20 would take a 100-tick default down
                // to 20.
                if (item.getC() > 0 && item.getC() < lowestDelay.get()) {
                    lowestDelay.set(item.getC());
                }
            }
            // if we have the required amount of items, return true
            if (result.size() >= count) {
                return true;
            }
            return false;
        };

        // get available suggestions
        for (ElementModel model : models) {
            // ignore quest not having the valid status
            QuestStatus status = user.getQuestStatus(model, player, getInstance().getReplacer());
            // The status is worked out per viewer; quests whose status isn't in the configured
            // allow list are left out completely.
            if (!allowStatus.contains(status)) {
                continue;
            }
            // if not available, add it to awaiting for later
            if (!status.equals(QuestStatus.AVAILABLE)) {
                awaiting.add(Pair.of(model, status));
                continue;
            }
            // put the quest, or break the loop if it returns true
            if (process.apply(model, status)) {
                break;
            }
        }

        // not finished
        if (result.size() < count) {
            // sort by status ordinal
            awaiting.sort((a, b) -> a.getB().ordinal() - b.getB().ordinal());
            // process each
            for (Pair<ElementModel, QuestStatus> other : awaiting) {
                // process
                if (process.apply(other.getA(), other.getB())) {
                    break;
                }
            }
        }

        // set preferred locations
        if (mode.equals(LocationsMode.SAME_ITEM_ON_ALL_LOCATIONS)) {
            // In this mode each chosen item gets the full location list.
            for (GUIItemQuest item : result) {
                item.setPreferredLocations(locations);
            }
        } else if (mode.equals(LocationsMode.ONE_ITEM_PER_LOCATION)) {
            // Works on a list obtained through CollectionUtils.asList and takes its first entry
            // for each item in turn, so the items fill the locations in list order.
            List<IntegerPair> remaining = CollectionUtils.asList(locations);
            for (GUIItemQuest item : result) {
                item.setPreferredLocations(CollectionUtils.asList(remaining.remove(0)));
            }
        }

        // consume result
        callback.accept(result, placeholders, lowestDelay.get());
    }

    /**
     * Passed as the initial locations of every built item; the real locations are given afterwards
     * through setPreferredLocations.
     */
    private static final List<IntegerPair> EMPTY_LOCATIONS = new ArrayList<>();

    /**
     * Returns the item, the placeholders found in its raw icon and its refresh delay in ticks (-1
     * if none), or null when there is no player or no icon.
     */
    private Triple<GUIItemQuest, Set<String>, Integer> buildQuestItem(String itemId, ElementModel model, QuestStatus modelStatus, List<IntegerPair> locations, Sound clickSound, Map<ClickType, Consumer<ClickCall>> overrideClicks, ItemStack defaultItemIcon, UserQC user) throws ParsingError {
        Player player = user.getPlayer();
        if (player == null) {
            return null;
        }

        // get icon
        ItemStack itemIcon = null;
        // try to get status specific item
        Optional<ElementItem> specificStatusItem = model.getStatusItems().getElement(modelStatus);
        // A status-specific icon that exists but fails to parse hides the quest: it returns null
        // instead of trying the all-status or default icon.
        if (specificStatusItem.isPresent()) {
            itemIcon = specificStatusItem.orNull().parse(Replacer.GENERIC).orNull();
            if (itemIcon == null) {
                return null;
            }
        }
        // else try to get all status item
        if (itemIcon == null && model.getAllStatusItem().readContains()) {
            // The same rule applies to the all-status icon: if it is present but doesn't parse,
            // the quest is dropped rather than falling back to the default.
            itemIcon = model.getAllStatusItem().parse(Replacer.GENERIC).orNull();
            if (itemIcon == null) {
                return null;
            }
        }
        // else set to default item icon
        if (itemIcon == null) {
            itemIcon = defaultItemIcon;
        }
        // if still couldn't get an icon, abort
        if (itemIcon == null) {
            return null;
        }

        // get active quest
        Quest activeQuest = user.getCachedActiveQuest(model.getId());

        // build placeholders
        boolean hasInformationMessage = model.getInformationMessage().readContains() && !ClickCall.ClickType.NONE.equals(clickTypeInfo);
        // A party holding only the viewer, used to resolve the name, description, completion
        // limit, cooldown and precondition errors from that player's side.
        Party soloParty = new Party(player);
        // This list is captured by the {controls} supplier and has lines added further down.
        // Because the suppliers run only when the icon is parsed at the end, those added lines
        // still appear.
        List<String> controls = hasInformationMessage ? CollectionUtils.asList(TextQC.guiQuestControlsInfo.<String>parseLines()) : new ArrayList<>();
        int refreshDelay = -1;
        // Every placeholder is a supplier on a cloned replacer, so the shared instance replacer
        // isn't changed and a value is only computed if the icon uses it.
        Replacer replacer = getInstance().getReplacer().cloneReplacer()
                .with("{quest}", () -> model.getDisplayName().parse(soloParty).orElse(model.getId()))
                .with("{name}", () -> model.getDisplayName().parse(soloParty).orElse(model.getId()))
                .with("{description}", () -> model.getDescription().parse(soloParty).orEmptyText().<String>parseLines())
                .with("{controls}", () -> controls.isEmpty() ? "" : TextQC.guiQuestControls.replace("{controls}", () -> controls).<String>parseLines())
                .with("{completions}", () -> {
                    // Counts only history entries that ended in SUCCESS, and an empty string is
                    // returned when there are none.
                    int count = user.getQuestHistory().countElements(model.getId(), CollectionUtils.asList(QuestEndType.SUCCESS));
                    if (count != 0) {
                        int max = model.getCompletion().getMaxCompletions().parse(soloParty).orElse(-1);
                        // A missing limit defaults to -1, so limits of 1 or less use the plain
                        // count text. For example, 3 completions with a limit of 5 use the goal
                        // text with {count}=3 and {max}=5.
                        return (max <= 1 ? TextQC.guiQuestCompletionCount : TextQC.guiQuestCompletionCountGoal)
                                .replace("{count}", () -> count)
                                .replace("{plural}", () -> StringUtils.pluralize(count))
                                .replace("{max}", () -> max)
                                .<String>parseLines();
                    }
                    return "";
                })
                .with("{last_completion}", () -> {
                    QuestHistoryElement last = user.getQuestHistory().getLatestElement(model.getId(), CollectionUtils.asList(QuestEndType.SUCCESS));
                    return last == null ? "" : TextQC.guiQuestCompleted.replace("{date}", () -> ConfigGCore.formatDate(last.getEnded())).<String>parseLines();
                })
                .with("{cooldown}", () -> {
                    Long cooldownEnd = user.getCooldownEnd(model, player, soloParty);
                    if (cooldownEnd != null) {
                        // With zero pool tokens left, the pool-specific cooldown text is used;
                        // either way the time shown is the cooldown end minus the current time.
                        if (user.getQuestPools().getTokens(model, player) == 0) {
                            return TextQC.guiQuestCooldownPool.replace("{time}", () -> StringUtils.formatDurationMillis(cooldownEnd - System.currentTimeMillis())).<String>parseLines();
                        } else {
                            return TextQC.guiQuestCooldown.replace("{time}", () -> StringUtils.formatDurationMillis(cooldownEnd - System.currentTimeMillis())).<String>parseLines();
                        }
                    }
                    return "";
                })
                .with("{detailed_progression}", () -> {
                    if (activeQuest == null) {
                        return "";
                    }
                    // Blank when the user has no cached active quest or when there is no branch
                    // progression to show.
                    List<String> detailedProgression = QuestUtilsText.buildBranchesProgression(DetailedProgressionMode.VERBOSE, false, activeQuest);
                    if (detailedProgression.isEmpty()) {
                        return "";
                    }
                    return TextQC.guiQuestDetailedProgression.replace("{detailed_progression}", () -> detailedProgression).<String>parseLines();
                })
                .with("{detailed_errors}", () -> {
                    // Errors are only worked out for UNAVAILABLE quests, since that is when the
                    // start preconditions fail.
                    if (!modelStatus.equals(QuestStatus.UNAVAILABLE)) {
                        return "";
                    }
                    return TextQC.guiQuestDetailedErrors.replace("{detailed_errors}", () -> {
                        // check if can start or queue solo, just to print the errors
                        PreconditionsCheckResult result = QuestUtilsPreconditions.check(PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, model, soloParty);
                        // Runs the start-or-queue check for the solo party only to get its error
                        // text, which is wrapped at 75 characters.
                        return result.isValid() ? "" : StringUtils.splitLongText(result.buildErrors(), 75);
                    }).<String>parseLines();
                });

        // build consumer depending on state
        Consumer<ClickCall> performer;
        // in progress
        if (modelStatus.equals(QuestStatus.PROGRESS)) {
            // Stopping needs an enabled click type, the viewer as leader, both stop permissions
            // and a model that allows the leader to stop; if that setting can't be parsed, it
            // counts as not allowed.
            boolean canStop = !ClickCall.ClickType.NONE.equals(clickTypeStop) && activeQuest.getLeader().equals(player.getUniqueId()) && PermissionQC.inst().questcreatorGuiStop.has(player) && PermissionQC.inst().questcreatorQuestStop.has(player) && activeQuest.getModel().getAllowLeaderStop().parse(activeQuest).orElse(false);
            // Leaving is for non-leaders, and only while there are more players than the minimum.
            // For example, 3 players with a minimum of 2 can leave, 2 with 2 can't. An unparsed
            // minimum defaults to the current size, which blocks leaving.
            boolean canLeave = !ClickCall.ClickType.NONE.equals(clickTypeLeave) && !activeQuest.getLeader().equals(player.getUniqueId()) && PermissionQC.inst().questcreatorQuestLeave.has(player) && activeQuest.getPlayers().size() > activeQuest.getModel().getMinActivePlayers().parse(activeQuest).orElse(activeQuest.getPlayers().size());
            // add field to replacer
            replacer.with(activeQuest);
            // add more specific information to placeholders
            replacer.with("{players}", () -> {
                // Solo quests show no player list. Otherwise the non-leaders are listed by name,
                // followed by a line saying either that the viewer is leader or who the leader is.
                if (activeQuest.getPlayers().size() == 1) {
                    return "";
                }
                return TextQC.guiQuestCoopPlayers.replace("{players}", () -> activeQuest.getPlayers().stream().filter(pl -> !pl.equals(activeQuest.getLeader())).map(pl -> Bukkit.getOfflinePlayer(pl).getName()).collect(Collectors.toList()))
                        .replace("{leader}", () -> player.getUniqueId().equals(activeQuest.getLeader()) ? TextQC.guiQuestCoopLeader.parseLine() : TextQC.guiQuestCoopNotLeader.replace("{leader}", () -> Bukkit.getOfflinePlayer(activeQuest.getLeader()).getName()).parseLine()).<String>parseLines();
            });
            // add controls
            if (canStop) {
                controls.addAll(TextQC.guiQuestControlsStop.<String>parseLines());
            }
            if (canLeave) {
                controls.addAll(TextQC.guiQuestControlsLeave.<String>parseLines());
            }
            // define consumer
            performer = call -> {
                // Click handlers check the click type against each enabled action in order, so
                // when two actions share a click type the first match wins.
                if (hasInformationMessage && call.getType().equals(clickTypeInfo)) {
                    // send info message
                    model.getInformationMessage().parse(activeQuest).ifPresentDo(text -> text.replace(activeQuest).send(player));
                } else if (canStop && call.getType().equals(clickTypeStop)) {
                    // ask to stop
                    Runnable goBack = () -> call.getGUI().refillAndOpenFor(call.getClicker(), call);
                    // Both the confirmed stop and the cancel path call goBack, which refills and
                    // reopens the GUI so the item shows the new state.
                    ConfirmGUI.performOrConfirm(QuestCreator.inst(), ConfigQC.guiConfirmStopQuest, player, TextQC.guiConfirmLoreStopQuest, Replacer.of("{quest}", () -> model.getDisplayName().parse(activeQuest)), () -> {
                        // stop
                        QuestUtilsFlowStop.attemptStop(activeQuest, QuestStopCause.GUI);
                        goBack.run();
                    }, goBack);
                } else if (canLeave && call.getType().equals(clickTypeLeave)) {
                    // ask to leave
                    Runnable goBack = () -> call.getGUI().refillAndOpenFor(call.getClicker(), call);
                    // The player count is checked again at click time because players may have
                    // left since the item was built.
                    if (activeQuest.getPlayers().size() > activeQuest.getModel().getMinActivePlayers().parse(activeQuest).orElse(activeQuest.getPlayers().size())) {
                        ConfirmGUI.performOrConfirm(QuestCreator.inst(), ConfigQC.guiConfirmLeaveCoopQuest, player, TextQC.guiConfirmLoreLeaveCoopQuest, Replacer.of("{quest}", () -> model.getDisplayName().parse(activeQuest)), () -> {
                            // leave
                            QuestUtilsFlowStop.attemptLeave(activeQuest, player.getUniqueId());
                            goBack.run();
                        }, goBack);
                    }
                }
            };
        }
        // available
        else if (modelStatus.equals(QuestStatus.AVAILABLE)) {
            // Controls are shown only with the GUI start permission; the click handler below
            // doesn't check that permission itself.
            if (PermissionQC.inst().questcreatorGuiStart.has(player)) {
                // add controls
                if (!ClickCall.ClickType.NONE.equals(clickTypeStart) && QuestUtilsFlowStart.canStartSolo(player, model)) {
                    controls.addAll(TextQC.guiQuestControlsStart.<String>parseLines());
                }
                if (!ClickCall.ClickType.NONE.equals(clickTypeStartCoop) && QuestUtilsFlowStart.canStartCoop(player, model)) {
                    controls.addAll(TextQC.guiQuestControlsStartCoop.<String>parseLines());
                }
            }
            // define consumer
            performer = call -> {
                if (hasInformationMessage && call.getType().equals(clickTypeInfo)) {
                    // send info message
                    model.getInformationMessage().parse(replacer).ifPresentDo(text -> text.send(call.getClicker()));
                } else if (call.getType().equals(clickTypeStart)) {
                    // try to start
                    if (!QuestUtilsFlowStart.canStartSolo(player, model)) {
                        return;
                    }
                    Runnable goBack = () -> call.getGUI().refillAndOpenFor(call.getClicker(), call);
                    ConfirmGUI.performOrConfirm(QuestCreator.inst(), ConfigQC.guiConfirmStartQuest, player, TextQC.guiConfirmLoreStartQuest, Replacer.of("{quest}", () -> model.getDisplayName().parse(replacer)), () -> {
                        // start
                        boolean started = QuestUtilsFlowStart.attemptStartOrNotifyErrors(model, soloParty, PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, QuestStartCause.GUI);
                        // The inventory is closed only when a start succeeds and the holder is set
                        // to close on start; any other outcome reopens the refreshed GUI.
                        if (started && closeGUIAfterStartingQuest) {
                            player.closeInventory();
                        } else {
                            goBack.run();
                        }
                    }, goBack);
                } else if (model.getMaxPlayers().parse(replacer).orElse(1) > 1 && call.getType().equals(clickTypeStartCoop)) {
                    // try to init coop
                    if (!QuestUtilsFlowStart.canStartCoop(player, model)) {
                        return;
                    }
                    Runnable goBack = () -> call.getGUI().refillAndOpenFor(call.getClicker(), call);
                    ConfirmGUI.performOrConfirm(QuestCreator.inst(), ConfigQC.guiConfirmStartCoopQuest, player, TextQC.guiConfirmLoreStartCoopQuest, Replacer.of("{quest}", () -> model.getDisplayName().parse(replacer)), () -> {
                        // start
                        boolean started = QuestUtilsFlowStart.attemptInitCoopOrNotifyErrors(model, PartyUtils.getPartyOrSolo(player), QuestStartCause.GUI);
                        // The GUI is reopened only when the coop start fails; on success it is
                        // left as it is.
                        if (!started) {
                            goBack.run();
                        }
                    }, goBack);
                }
            };
        }
        // cooldown
        else if (modelStatus.equals(QuestStatus.COOLDOWN)) {
            // Cooldown items return their own tick delay so the countdown text is refreshed;
            // buildItems keeps it if it is lower than the current delay.
            refreshDelay = ConfigQC.guiItemRefreshSecondsQuestCooldown * 20;
            performer = call -> {
                if (hasInformationMessage && call.getType().equals(clickTypeInfo)) {
                    // send info message
                    model.getInformationMessage().parse(replacer).ifPresentDo(text -> text.send(replacer));
                }
            };
        }
        // unavailable
        else if (modelStatus.equals(QuestStatus.UNAVAILABLE)) {
            performer = call -> {
                if (hasInformationMessage && call.getType().equals(clickTypeInfo)) {
                    // send info message
                    model.getInformationMessage().parse(replacer).ifPresentDo(text -> text.send(replacer));
                }
            };
        }
        // completed
        else if (modelStatus.equals(QuestStatus.COMPLETED)) {
            performer = call -> {
                if (hasInformationMessage && call.getType().equals(clickTypeInfo)) {
                    // send info message
                    model.getInformationMessage().parse(replacer).ifPresentDo(text -> text.send(replacer));
                }
            };
        }
        // invalid state
        else {
            // Any status without a handler above stops the build with an exception instead of
            // producing an item with no handler.
            throw new IllegalStateException("invalid status " + modelStatus);
        }

        // parse placeholders and return new instance
        Set<String> placeholders = StringUtils.getPlaceholders(itemIcon);
        itemIcon = replacer.parse(itemIcon);
        return Triple.of(new GUIItemQuest(model, modelStatus, itemId, locations, itemIcon, clickSound, overrideClicks, performer), placeholders, refreshDelay);
    }

}
