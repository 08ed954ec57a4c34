/*
 * Carries quest flow after progress changes and keeps each player's display in line with their
 * quests. The largest part applies a goto, which may stop the quest, leave a coop quest, move a
 * branch to another object or start a branch, and then fires QuestAppliedGotoEvent. Pausing and
 * resuming rely on the camera-mode and GPS helpers, and on resume the goals are rebuilt from the
 * current model. Three static per-player maps hold the last actionbar, bossbar and title progress
 * display, so the loop senders can tell when to resend and when to clear.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.Compat;
import com.calnorex.gcore.lib.compatibility.bossbar.BossbarColor;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.gcore.lib.wrapper.WrapperInteger;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.api.QuestAppliedGotoEvent;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.gps.IntegrationInstanceGPS;
import com.calnorex.questcreator.integration.gps.object.GPSMode;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.branch.BranchUtilsFlow;
import com.calnorex.questcreator.lib.checkpoint.CheckpointRestoreType;
import com.calnorex.questcreator.lib.checkpoint.element.ElementCheckpoint;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementDynamicProgressionList;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.special.diverge.chat.TypeDivergeChat;
import com.calnorex.questcreator.lib.object.type.special.diverge.objects.TypeDivergeObjects;
import com.live.bemmamin.gps.logic.Point;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public final class QuestUtilsFlow {

    // ----------------------------------------
    // Applying goto
    // ----------------------------------------

    public static Pair<Boolean, Branch> applyGoto(AbstractQuest quest, Branch fromBranch, Event fromEvent, Goto goto_, UUID individual, QuestStopCause overrideStopCause) {
        LogUtils.log(LogType.GOTO, quest, goto_);
        WorkerQC.inst().logSpam(quest, fromEvent, Bukkit.getPlayer(individual), () -> "Applying goto " + goto_ + " (override stop cause " + overrideStopCause + ", coming from branch " + (fromBranch != null ? fromBranch.getBranchId() : "/") + ")");

        // Null when the quest is a FunctionalQuest. The branches below use this to choose between
        // the regular and functional stop and start overloads.
        Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
        if (goto_ == null || goto_.getType() == null || goto_.getType().equals(GotoType.NONE)) {
            if (fromBranch != null) {
                QuestUtilsFlowStop.stopBranch(quest, fromBranch);
            }
        }

        // goto
        else {

            // quest end
            if (goto_.getType().isQuestEnd()) {
                if (regularQuest != null) {
                    // A regular quest stops with the caller's override cause when one is given,
                    // otherwise GOTO, plus the end type carried by the goto type.
                    QuestUtilsFlowStop.stopQuest(regularQuest, overrideStopCause != null ? overrideStopCause : QuestStopCause.GOTO, goto_.getType().getQuestEndType(), goto_);
                } else {
                    QuestUtilsFlowStop.stopQuest((FunctionalQuest) quest, true);
                }

                // Every successful path refreshes the processing state and fires the event after
                // changing the quest, so listeners see the state after the goto.
                WorkerQC.inst().refreshQuestToProcess(quest);
                Bukkit.getPluginManager().callEvent(new QuestAppliedGotoEvent(quest, fromBranch, goto_, individual));
            }

            // coop leave or stop
            else if (goto_.getType().equals(GotoType.QUEST_COOP_LEAVE) || goto_.getType().equals(GotoType.QUEST_COOP_LEAVE_OR_STOP)) {
                // Leaving a coop quest needs a regular quest, the branch that triggered it and the
                // player who leaves; without all three nothing changes.
                if (regularQuest == null || fromBranch == null || individual == null) {
                    LogUtils.log(LogType.GOTO_INVALID_BRANCH, quest, goto_);
                    return Pair.of(false, (Branch) null);
                }

                // leader can't leave, stop only if the goto allows it
                if (individual.equals(quest.getLeader())) {
                    if (goto_.getType().equals(GotoType.QUEST_COOP_LEAVE_OR_STOP)) {
                        QuestUtilsFlowStop.stopQuest(regularQuest, overrideStopCause != null ? overrideStopCause : QuestStopCause.GOTO, goto_.getType().getQuestEndType(), goto_);
                    }
                }

                // coop player, just leave
                else {
                    QuestUtilsFlowStop.leaveQuest(regularQuest, individual, true);
                }

                WorkerQC.inst().refreshQuestToProcess(quest);
                Bukkit.getPluginManager().callEvent(new QuestAppliedGotoEvent(quest, fromBranch, goto_, individual));
            }

            // object
            else if (goto_.getType().equals(GotoType.OBJECT)) {
                // The target object is looked up inside fromBranch, so an object goto without a
                // source branch cannot be resolved.
                if (fromBranch == null) {
                    LogUtils.log(LogType.GOTO_INVALID_BRANCH, quest, goto_);
                    return Pair.of(false, (Branch) null);
                }

                // The quest itself serves as the placeholder source when parsing the chance and
                // the fail goto.
                Replacer replacer = quest;

                // check chance
                AbstractElementQuestObject nextObject = regularQuest != null ? regularQuest.getModelBranchObject(fromBranch.getBranchId(), goto_.getValidArgument(0)).getActualValue() : ((FunctionalQuest) quest).getModelBranchObject(fromBranch.getBranchId(), goto_.getValidArgument(0));
                // An unparsed chance counts as 100, and the check below then always lets the
                // object run.
                double chance = nextObject.getExecutionChance().parse(replacer).orElse(100D);
                // Only a chance in [0, 100) can skip the object. For example, with a chance of 25,
                // a roll of 60 is above it, so the fail goto applies; a roll of 10 runs the
                // object. A chance of 100 or a negative one never skips.
                if (chance >= 0d && chance < 100D && NumberUtils.random(0d, 100d) > chance) {
                    LogUtils.log(LogType.GOOT_SKIP_CHANCE, quest, goto_);
                    Goto nextGoto = nextObject.getExecutionChanceFailGoto().parse(replacer).orNull();
                    // The fail goto is applied recursively with the same branch, event and
                    // individual. If it parses to null, the recursion takes the first case and
                    // stops fromBranch.
                    return applyGoto(quest, fromBranch, fromEvent, nextGoto, individual, overrideStopCause);
                }

                // The branch moves to the chosen object and is re-initialized there instead of
                // being replaced, so fromBranch stays the active branch.
                BranchUtilsFlow.initializeBranchAndMaybeNotify(quest, fromBranch, nextObject);
                WorkerQC.inst().refreshQuestToProcess(quest);
                Bukkit.getPluginManager().callEvent(new QuestAppliedGotoEvent(quest, fromBranch, goto_, individual));
            }

            // branch
            else if (goto_.getType().equals(GotoType.BRANCH)) {
                Branch newBranch;
                if (regularQuest != null) {
                    // Only the regular-quest overload takes the individual, so individual branches
                    // can be started only for regular quests.
                    newBranch = QuestUtilsFlowStart.startBranch(regularQuest, regularQuest.getModelBranch(goto_.getValidArgument(0)), individual);
                } else {
                    newBranch = QuestUtilsFlowStart.startBranch((FunctionalQuest) quest, ((FunctionalQuest) quest).getModelBranch(goto_.getValidArgument(0)));
                }
                // fromBranch is stopped only when its id differs from the new branch's id. A goto
                // that re-enters the same branch id keeps the branch just started.
                if (fromBranch != null && !newBranch.getBranchId().equals(fromBranch.getBranchId())) {
                    QuestUtilsFlowStop.stopBranch(quest, fromBranch, false);
                }
                WorkerQC.inst().refreshQuestToProcess(quest);
                Bukkit.getPluginManager().callEvent(new QuestAppliedGotoEvent(quest, fromBranch, goto_, individual));
                return Pair.of(true, newBranch);
            }

        }

        return Pair.of(true, (Branch) null);
    }

    // ----------------------------------------
    // Camera mode
    // ----------------------------------------

    public static void updateCameraMode(AbstractQuest quest) {
        QuestCreator.inst().operateSync(() -> {
            if (quest.isCameraMode()) {
                for (Player player : quest.getOnlinePlayers()) {
                    // computeIfAbsent keeps the first snapshot, so a repeated update while camera
                    // mode is already on doesn't overwrite the original speeds with 0.001.
                    quest.getPreCameraModeData().computeIfAbsent(player.getUniqueId(), u -> new PreCameraModeData(player));
                    // change effects
                    player.setAllowFlight(true);
                    player.setFlying(true);
                    player.setFlySpeed(0.001f);
                    player.setWalkSpeed(0.001f);
                    // hide other players from him + he from other players
                    for (Player pl : PlayerUtils.getOnline()) {
                        player.hidePlayer(pl);
                        pl.hidePlayer(player);
                    }
                }
            } else if (quest.getPreCameraModeData() != null) {
                for (Player player : quest.getOnlinePlayers()) {
                    PreCameraModeData data = quest.getPreCameraModeData().remove(player.getUniqueId());
                    if (data != null) {
                        // reset effects
                        player.setAllowFlight(data.getAllowFlight());
                        player.setFlying(data.getFlying());
                        player.setFlySpeed(data.getFlySpeed());
                        player.setWalkSpeed(data.getWalkSpeed());
                        // show other players
                        for (Player pl : PlayerUtils.getOnline()) {
                            player.showPlayer(pl);
                            pl.showPlayer(player);
                        }
                    }
                }
            }
        });
    }

    /**
     * Logs, stores the flag and applies the effects only when the value actually changes, so
     * repeated calls with the same value do nothing.
     */
    public static void setCameraMode(AbstractQuest quest, boolean cameraMode) {
        if (quest.isCameraMode() != cameraMode) {
            LogUtils.log(LogType.CAMERA_MODE_TOGGLE, quest);
            quest.setCameraMode(cameraMode);
            updateCameraMode(quest);
        }
    }

    /**
     * Turns the flag off just long enough for updateCameraMode to take its restore path, then puts
     * the saved flag back. A later updateCameraMode, such as the one in resumeQuest, can then
     * apply the effects again.
     */
    public static void stopCameraModeEffects(AbstractQuest quest) {
        boolean cameraMode = quest.isCameraMode();
        quest.setCameraMode(false);
        updateCameraMode(quest);
        quest.setCameraMode(cameraMode);
    }

    // ----------------------------------------
    // Affected players visibility
    // ----------------------------------------

    public static void updateVisibility(Quest quest, boolean show) {
        // Players outside the quest are collected before the sync task. Visibility is then
        // switched in both directions between each online quest player and each of those
        // outsiders.
        List<Player> others = PlayerUtils.getOnline().stream().filter(pl -> !quest.isPlayer(pl)).collect(Collectors.toList());
        QuestCreator.inst().operateSync(() -> quest.getOnlinePlayers().forEach(pl -> others.forEach(other -> {
            if (show) { other.showPlayer(pl); pl.showPlayer(other); }
            else { other.hidePlayer(pl); pl.hidePlayer(other); }
        })));
        // Stores the inverse of show, so true records that quest players are hidden from
        // outsiders.
        quest.affectedPlayersVisibility.set(!show);
    }

    // ----------------------------------------
    // Pause / resume
    // ----------------------------------------

    public static void pauseQuest(Quest quest) {
        // Calling it while already paused is a no-op, so lastUpdate keeps the moment the pause
        // began.
        if (quest.getState().equals(QuestState.PAUSED)) {
            return;
        }

        quest.setState(QuestState.PAUSED);
        // lastUpdate marks the pause start. resumeQuest uses it to add the paused duration to
        // pauseTime.
        quest.setLastUpdate(System.currentTimeMillis());
        quest.setToSave();
        WorkerQC.inst().refreshQuestToProcess(quest);
        // The pause removes the camera effects and the GPS of the quest's players but keeps the
        // camera-mode flag. When refreshing is asked for, the GPS of the players' other quests is
        // refreshed too.
        stopCameraModeEffects(quest);
        stopGPSCompass(quest, true);

        LogUtils.log(LogType.QUEST_PAUSED, quest);
    }

    public static void resumeQuest(Quest quest) {
        // Only a paused quest can be resumed; any other state returns at once.
        if (!quest.getState().equals(QuestState.PAUSED)) {
            return;
        }

        // set state
        quest.setPauseTime(quest.getPauseTime() + System.currentTimeMillis() - quest.getLastUpdate());
        quest.setState(QuestState.RUNNING);
        quest.setLastUpdate(System.currentTimeMillis());
        quest.setToSave();
        WorkerQC.inst().refreshQuestToProcess(quest);
        updateCameraMode(quest);

        // restore checkpoint
        if (quest.getCheckpoint() != null) {
            ElementCheckpoint checkpoint = quest.getCheckpoint().getElement(quest);
            // A checkpoint is restored only when its restore-on-resume setting parses to a type;
            // otherwise the progress is kept as it is.
            CheckpointRestoreType restoreType = checkpoint.getRestoreOnResume().parse(quest).orNull();
            if (restoreType != null) {
                quest.getCheckpoint().restore(quest, restoreType);
            }
        }

        // update next progress
        quest.updateNextProgressSync();

        // init special branches
        quest.iterateBranches((__, branch) -> {
            ElementQuestObject object = branch.getObject(quest);
            if ((object.getType() instanceof TypeDivergeChat || object.getType() instanceof TypeDivergeObjects) && branch.getDivergeChoices().isEmpty()) {
                BranchUtilsFlow.initializeBranchAndMaybeNotify(quest, branch, object);
            }
        });
        quest.iterateIndividualBranches((individual, branchId, branch) -> {
            ElementQuestObject object = branch.getObject(quest);
            if ((object.getType() instanceof TypeDivergeChat || object.getType() instanceof TypeDivergeObjects) && branch.getDivergeChoices().isEmpty()) {
                BranchUtilsFlow.initializeBranchAndMaybeNotify(quest, branch, object);
            }
        });

        // reload + process goals
        List<Pair<Branch, AbstractElementQuestObject>> mustCallGoto = new ArrayList<>();
        quest.iterateBranches((__, branch) -> reloadBranchGoals(quest, branch, mustCallGoto));
        quest.iterateIndividualBranches((individual, branchId, branch) -> reloadBranchGoals(quest, branch, mustCallGoto));
        mustCallGoto.forEach(pair -> {
            Branch branch = pair.getA();
            AbstractElementQuestObject object = pair.getB();
            // The first branch-complete callback and the goto are given no event or player
            // context, and -1 in the WrapperInteger.
            QuestUtilsProgress.callOnBranchComplete(quest, branch, null, branch.getIndividual(), WrapperInteger.of(-1), new ArrayList<>(0));
            if (QuestUtilsProgress.callApplyGotoEventually(quest, branch, true, object.getGoto().parse(quest).orNull(), null, null, branch.getIndividual(), null, WrapperInteger.of(-1), new ArrayList<>(0))) return;
        });

        // update compass
        updateGPSCompass(quest);

        LogUtils.log(LogType.QUEST_RESUMED, quest);
    }

    /**
     * Brings the stored progression of each started object into line with the goals currently
     * built from the model. Objects with no stored progression are left alone, and each object
     * whose result is complete is added to mustCallGoto.
     */
    private static void reloadBranchGoals(AbstractQuest quest, Branch branch, List<Pair<Branch, AbstractElementQuestObject>> mustCallGoto) {
        List<AbstractElementQuestObject> objects = branch.getObjects(quest);
        for (AbstractElementQuestObject object : objects) {
            ObjectProgression current = branch.getObjectProgression(object.getId());
            if (current != null) {
                ObjectProgression newGoals = object.getType().buildGoals(object, quest);

                // dynamic progression ?
                ElementDynamicProgressionList dynamic = object.getElementAs("dynamic_progression", ElementDynamicProgressionList.class);

                // remove deleted goals + update goal ceiling if not dynamic progression
                for (String currentPartId : current.copyKeys()) {
                    RWDoublePair newPart = newGoals.getPart(currentPartId);
                    if (newPart != null) {
                        RWDoublePair currentPart = current.getPart(currentPartId);
                        // regular, update max progress
                        if (dynamic == null || !dynamic.values().stream().anyMatch(dyn -> dyn.getPartId().parseGeneric().orElse("").equals(currentPartId))) {
                            currentPart.setB(newPart.getB());
                        }
                        // never go above maximum
                        if (currentPart.getA() > currentPart.getB()) {
                            currentPart.setA(currentPart.getB());
                        }
                    } else {
                        // A part that no longer exists in the model is dropped from the stored
                        // progression.
                        current.removePart(currentPartId);
                    }
                }

                // add new goals
                for (String newPartId : newGoals.copyKeys()) {
                    RWDoublePair currentPart = current.getPart(newPartId);
                    // A part new to the model is added with the start and maximum values built
                    // from it, and existing parts are left untouched.
                    if (currentPart == null) {
                        RWDoublePair newPart = newGoals.getPart(newPartId);
                        current.setPart(newPartId, newPart.getA(), newPart.getB());
                    }
                }

                if (current.isComplete()) {
                    mustCallGoto.add(Pair.of(branch, object));
                }
            }
        }
    }

    // ----------------------------------------
    // GPS compass
    // ----------------------------------------

    public static boolean updateGPSCompass(Quest quest) {
        // Uses the default that also refreshes the players' other quests when this quest has no
        // GPS target.
        return updateGPSCompass(quest, true);
    }

    /**
     * Returns true when a GPS target was set from the first active branch that supplies one.
     * Returns false when the GPS integration is not activated or no branch yields a target.
     */
    public static boolean updateGPSCompass(Quest quest, boolean refreshOtherQuestsIfStop) {
        Integration<IntegrationInstanceGPS> gps = QuestCreator.inst().getIntegration("GPS");
        if (gps.isActivated()) {
            for (Branch branch : quest.getBranches(false, true)) {
                // A branch that is still waiting for ticks gives no target, and the next branch is
                // tried.
                if (branch.getWaitTicks() > 0) continue;

                // try object
                ElementQuestObject object = branch.getObject(quest);
                GPSMode mode = object.getType().getGPSMode(object, quest);
                List<Player> players = object.getMatchingActorsOnline(quest, branch);

                // try custom GPS point
                Point customPoint = object.getGPS().getCustomPoint().parse(quest).orNull();
                // A custom point from the object's GPS settings wins over the computed locations
                // and goes to every matching online actor.
                if (customPoint != null) {
                    players.forEach(player -> gps.getInstance().setGPS(player, quest, customPoint.getName(), mode));
                    return true;
                }

                // try accurate compass
                Map<Player, Location> points = object.getType().findGPSCompassLocations(object, players, quest);
                // A null map means the object type cannot locate a target; then the next branch is
                // tried.
                if (points != null) {
                    points.forEach((player, target) -> gps.getInstance().setGPS(player, quest, target, mode));
                    return true;
                }
            }

            // stop, refresh other quests if needed
            if (refreshOtherQuestsIfStop) {
                // Shared across all players of this quest, so each other quest is updated only
                // once in total and not once per player.
                Set<Quest> alreadyCheckedOtherQuests = new HashSet<>();
                quest.getOnlinePlayers().forEach(player -> {
                    gps.getInstance().stopGPS(player);
                    // update other cached active quests too
                    UserQC.forCached(player, user -> user.forEachCachedActiveQuest(otherQuest -> {
                        if (alreadyCheckedOtherQuests.add(otherQuest)) {  // avoid the same other quest to be updated several times for the same player
                            updateGPSCompass(otherQuest, false);
                        }
                    }));
                });
            }
        }

        return false;
    }

    /**
     * Tries the player's cached active quests in GPS display order and stops at the first that
     * sets a target. If none does, GPS is stopped for the player.
     */
    public static boolean updateGPSCompass(Player player) {
        Integration<IntegrationInstanceGPS> gps = QuestCreator.inst().getIntegration("GPS");
        if (gps.isActivated()) {
            UserQC.forCached(player, user -> {
                for (Quest quest : user.getDisplaySortedCachedActiveQuestsForGPS(player)) {
                    // try update for this otherwise, until we find compatible
                    if (updateGPSCompass(quest, false)) {
                        return;
                    }
                }
                gps.getInstance().stopGPS(player);
            });
        }

        return false;
    }

    /**
     * When refreshOtherQuests is set, each other cached active quest of these players is updated
     * once, with refreshing turned off, so another quest can take over the compass.
     */
    public static void stopGPSCompass(Quest quest, boolean refreshOtherQuests) {
        Integration<IntegrationInstanceGPS> gps = QuestCreator.inst().getIntegration("GPS");
        if (gps != null && gps.isActivated()) {
            // players stop
            quest.getOnlinePlayers().forEach(player -> gps.getInstance().stopGPS(player));

            // if needed, update other players gps compass
            if (refreshOtherQuests) {
                Set<Quest> alreadyCheckedOtherQuests = new HashSet<>();
                quest.getOnlinePlayers().forEach(player -> {
                    gps.getInstance().stopGPS(player);
                    // update other cached active quests
                    UserQC.forCached(player, user -> user.forEachCachedActiveQuest(otherQuest -> {
                        if (alreadyCheckedOtherQuests.add(otherQuest)) {  // avoid the same other quest to be updated several times for the same player
                            updateGPSCompass(otherQuest, false);
                        }
                    }));
                });
            }
        }
    }

    // ----------------------------------------
    // Progress notify
    // ----------------------------------------

    // progress notify stuff

    private static RWHashMap<Player, Pair<String, Long>> lastProgressActionbar = new RWHashMap<>(10, 1f);
    private static RWHashMap<Player, Pair<String, Long>> lastProgressBossbar = new RWHashMap<>(10, 1f);
    private static RWHashMap<Player, Pair<String, Long>> lastProgressTitle = new RWHashMap<>(10, 1f);

    /**
     * Nothing is sent unless the quest has an active branch matching the flags given to
     * hasActiveBranch. The message and sound go to every online quest player. The actionbar,
     * bossbar and title go either through the per-player loops or once, to players who have that
     * display toggled on.
     */
    public static void sendProgressNotify(Quest quest) {
        if (!quest.hasActiveBranch(true, false)) return;

        // send
        ElementNotify notify = quest.getModel().getProgressNotify();
        List<Player> players = quest.getOnlinePlayers();
        notify.sendMessage(players, quest);
        notify.playSound(players, quest);
        // actionbar
        if (ConfigQC.progressNotifyLoopActionbar) {
            players.forEach(pl -> sendActionbarLoop(pl, quest));
        } else {
            notify.sendActionbar(filterUsers(players, user -> user.isActionbarToggle()), quest);
        }
        // bossbar
        if (ConfigQC.progressNotifyLoopBossbar) {
            players.forEach(pl -> sendBossbarLoop(pl, quest));
        } else {
            sendNotifyBossbarMaybeDynamic(notify, quest, null, null, filterUsers(players, user -> user.isBossbarToggle()));
        }
        // title
        if (ConfigQC.progressNotifyLoopTitle) {
            players.forEach(pl -> sendTitleLoop(pl, quest));
        } else {
            notify.sendTitle(filterUsers(players, user -> user.isTitleToggle()), quest);
        }
    }

    private static List<Player> filterUsers(List<Player> players, Predicate<UserQC> pred) {
        // A player with no cached user falls back to false and is left out.
        return players.stream().filter(pl -> UserQC.forCached(pl, user -> pred.test(user), false)).collect(Collectors.toList());
    }

    /**
     * Does nothing for an empty player list. With dynamic bossbars, the progress and color come
     * from the first active branch, and forceProgressIfNotDynamic is ignored.
     */
    private static void sendNotifyBossbarMaybeDynamic(ElementNotify notify, Quest quest, Long forceDurationMillis, Double forceProgressIfNotDynamic, List<Player> players) {
        if (players.isEmpty()) return;

        // send with color depending on quest progress
        if (ConfigQC.questProgressNotifyBossbarsDynamicEnabled) {
            Branch branch = quest.getFirstBranch(true, false);
            // The ratio merges the progression of the first branch returned by
            // getFirstBranch(true, false).
            double ratio = branch.createMergedProgression().getTotalRatio();
            // The first configured range containing the ratio picks the color, with both bounds
            // inclusive. For example, with ranges 0 to 0.5 red and 0.5 to 1 green, a ratio of 0.5
            // is red because that range comes first. With no matching range, WHITE is used.
            BossbarColor color = ConfigQC.questProgressNotifyBossbarsDynamicColors.stream().filter(c -> ratio >= c.getA() && ratio <= c.getB()).findFirst().map(c -> c.getC()).orElse(BossbarColor.WHITE);
            notify.sendBossbar(players, quest, forceDurationMillis, ratio, color);
        } else {
            notify.sendBossbar(players, quest, forceDurationMillis, forceProgressIfNotDynamic, null);
        }
    }

    /**
     * Shows the actionbar of the player's display-first quest and resends it before it expires.
     * When the player no longer has such a quest, it is cleared. Players with the actionbar
     * toggled off are skipped entirely.
     */
    public static void sendActionbarLoop(Player player, Quest forceIfQuest) {
        UserQC.forCached(player, user -> {
            if (user.isActionbarToggle()) {
                Pair<String, Long> last = lastProgressActionbar.computeIfAbsent(player, __ -> Pair.of(null, 0L));
                Quest quest = user.getDisplaySortedCachedActiveQuestForActionbar(player);
    
                if (quest != null) {
                    // changed quest or forcing this one, renew loop
                    if (!quest.getModelId().equals(last.getA()) || forceIfQuest != null && quest.getModelId().equals(forceIfQuest.getModelId())) {
                        last.setA(quest.getModelId());
                        last.setB(System.currentTimeMillis());
                        // send
                        quest.getModel().getProgressNotify().sendActionbar(CollectionUtils.asList(player), quest, ConfigQC.progressNotifyActionbarLoopTicks, false);
                    }
                    // renew loop if half delay is passed
                    else if ((System.currentTimeMillis() - last.getB()) + (ConfigQC.progressNotifyActionbarLoopMillis / 2L) >= ConfigQC.progressNotifyActionbarLoopMillis) {
                        last.setB(System.currentTimeMillis());
                        // send
                        quest.getModel().getProgressNotify().sendActionbar(CollectionUtils.asList(player), quest, ConfigQC.progressNotifyActionbarLoopTicks, false);
                    }
                }
                // stop if the last one may still be displayed
                else if (System.currentTimeMillis() - last.getB() <= ConfigQC.progressNotifyActionbarLoopMillis) {
                    stopLastProgressActionbar(player);
                }
            }
        });
    }

    /**
     * Resetting both parts lets the next loop call treat any quest as changed and send at once.
     * The empty actionbar clears what the client still shows.
     */
    public static void stopLastProgressActionbar(Player player) {
        Pair<String, Long> last = lastProgressActionbar.computeIfAbsent(player, __ -> Pair.of(null, 0L));
        last.setB(0L);
        ElementModel model = ConfigQC.models.getElement(last.getA()).orNull();
        if (model != null) {
            model.getProgressNotify().stopLastActionbar(player);
        }
        Compat.sendActionbar(player, "");
        last.setA(null);
    }

    /**
     * Works like the actionbar loop, but a model change first clears the previous quest's bossbar,
     * and the stop case depends on a displayed model id rather than elapsed time.
     */
    public static void sendBossbarLoop(Player player, Quest forceIfQuest) {
        UserQC.forCached(player, user -> {
            if (user.isBossbarToggle()) {
                Pair<String, Long> last = lastProgressBossbar.computeIfAbsent(player, __ -> Pair.of(null, 0L));
                Quest quest = user.getDisplaySortedCachedActiveQuestForBossbar(player);

                if (quest != null) {
                    // first: if quest has changed, stop bossbar for last quest
                    if (!quest.getModelId().equals(last.getA())) {
                        // The clear sets last.A to null, so the next check sees a changed quest
                        // and sends the new bossbar right away.
                        stopLastProgressBossbar(player);
                    }
    
                    // changed quest or forcing this one, renew loop
                    if (!quest.getModelId().equals(last.getA()) || forceIfQuest != null && quest.getModelId().equals(forceIfQuest.getModelId())) {
                        last.setA(quest.getModelId());
                        last.setB(System.currentTimeMillis());
                        // send
                        sendNotifyBossbarMaybeDynamic(quest.getModel().getProgressNotify(), quest, (Long) null, 1D, CollectionUtils.asList(player));
                    }
                    // renew loop if half delay is passed
                    else if ((System.currentTimeMillis() - last.getB()) + (ConfigQC.progressNotifyBossbarLoopMillis / 2L) > ConfigQC.progressNotifyBossbarLoopMillis) {
                        last.setB(System.currentTimeMillis());
                        // send
                        sendNotifyBossbarMaybeDynamic(quest.getModel().getProgressNotify(), quest, (Long) null, null, CollectionUtils.asList(player));
                    }
                }
                // stop the last bossbar if there is one
                else if (last.getA() != null) {
                    stopLastProgressBossbar(player);
                }
            }
        });
    }

    /**
     * Resets the timestamp and the model id after asking the last model's progress notify to
     * remove its bossbar. A model id that no longer resolves skips that step.
     */
    public static void stopLastProgressBossbar(Player player) {
        Pair<String, Long> last = lastProgressBossbar.computeIfAbsent(player, __ -> Pair.of(null, 0L));
        last.setB(0L);
        ElementModel model = ConfigQC.models.getElement(last.getA()).orNull();
        if (model != null) {
            model.getProgressNotify().stopLastBossbar(player);
        }
        last.setA(null);
    }

    /**
     * Same flow as the actionbar loop for titles, with a fade in and fade out of 0 and a stay time
     * of the configured loop ticks.
     */
    public static void sendTitleLoop(Player player, Quest forceIfQuest) {
        UserQC.forCached(player, user -> {
            if (user.isTitleToggle()) {
                Pair<String, Long> last = lastProgressTitle.computeIfAbsent(player, __ -> Pair.of(null, 0L));
                Quest quest = user.getDisplaySortedCachedActiveQuestForTitle(player);
    
                if (quest != null) {
                    // changed quest or forcing this one, renew loop
                    if (!quest.getModelId().equals(last.getA()) || forceIfQuest != null && quest.getModelId().equals(forceIfQuest.getModelId())) {
                        last.setA(quest.getModelId());
                        last.setB(System.currentTimeMillis());
                        // send
                        quest.getModel().getProgressNotify().sendTitle(CollectionUtils.asList(player), quest, 0, ConfigQC.progressNotifyTitleLoopTicks, 0);
                    }
                    // renew loop if half delay is passed
                    else if ((System.currentTimeMillis() - last.getB()) + (ConfigQC.progressNotifyTitleLoopMillis / 2L) > ConfigQC.progressNotifyTitleLoopMillis) {
                        last.setB(System.currentTimeMillis());
                        // send
                        quest.getModel().getProgressNotify().sendTitle(CollectionUtils.asList(player), quest, 0, ConfigQC.progressNotifyTitleLoopTicks, 0);
                    }
                }
                // stop if the last one may still be displayed
                else if (System.currentTimeMillis() - last.getB() <= ConfigQC.progressNotifyTitleLoopMillis) {
                    stopLastProgressTitle(player);
                }
            }
        });
    }

    /**
     * Overwrites the visible title with an empty one lasting one tick, then resets the state so
     * the next loop call sends at once.
     */
    public static void stopLastProgressTitle(Player player) {
        Pair<String, Long> last = lastProgressTitle.computeIfAbsent(player, __ -> Pair.of(null, 0L));
        last.setB(0L);
        Compat.sendTitle(player, "", "", 0, 1, 0);
        last.setA(null);
    }

}
