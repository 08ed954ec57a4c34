/*
 * Ends running quests, either by a leader stopping the whole quest or by a coop member leaving it,
 * and also stops single branches and functional quests. attemptStopOrLeave picks stop or leave
 * from the caller's role; attemptStop and attemptLeave check permissions and model settings, then
 * hand off to stopQuest or leaveQuest. stopQuest marks the quest as stopping and ENDED first, so
 * later calls return early. It then tears down effects, runs the end objects for the end type, and
 * updates each player's data: active quest, history, pool tokens, streaks and group rewards,
 * mostly mirrored through BungeeHandler when it is present. Afterwards it strips quest links from
 * online inventories, fires QuestStopEvent and may start a follow-up quest, the queue and
 * auto-start quests; leaveQuest does the per-player part for one member with COOP_LEAVE.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.nbt.NBTItem;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.wrapper.Wrapper;
import com.calnorex.gcore.lib.wrapper.WrapperBoolean;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.api.BranchStopEvent;
import com.calnorex.questcreator.api.QuestStopEvent;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;
import com.calnorex.questcreator.lib.actor.ActorRestriction;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.checkpoint.Checkpoint;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;
import com.calnorex.questcreator.lib.pool.PoolUtils;
import com.calnorex.questcreator.lib.queue.QueueUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class QuestUtilsFlowStop {

    /* ----- stop and leave ----- */

    public static boolean attemptStopOrLeave(Quest quest, UUID player, QuestStopCause stopCause) {
        // Not forced, so the permission and model checks in the stop or leave path apply.
        return attemptStopOrLeave(quest, player, stopCause, false);
    }

    public static boolean attemptStopOrLeave(Quest quest, UUID player, QuestStopCause stopCause, boolean force) {
        // is in quest
        QuestUserRole role = quest.getRole(player);
        // A null role means the player is not part of this quest, so nothing happens and false is
        // returned.
        if (role != null) {
            // The leader stops the quest for everyone; any other role only removes that player.
            return role.equals(QuestUserRole.LEADER) ? attemptStop(quest, stopCause, force) : attemptLeave(quest, player);
        }
        return false;
    }

    public static boolean attemptStop(Quest quest, QuestStopCause stopCause) {
        return attemptStop(quest, stopCause, false);
    }

    public static boolean attemptStop(Quest quest, QuestStopCause stopCause, boolean force) {
        // has permission
        if (!force && (!PermissionQC.inst().questcreatorQuestStop.has(quest.getLeader()) || !quest.getModel().getAllowLeaderStop().parse(quest).orElse(true))) {
            WorkerQC.inst().logSpam(quest, null, null, () -> "Attempted to stop quest but no permission or isn't allowed");
            return false;
        }
        // stop
        stopQuest(quest, stopCause, QuestEndType.CANCEL, null);
        return true;
    }

    public static boolean attemptLeave(Quest quest, UUID player) {
        // check leader
        if (quest.getLeader().equals(player)) {
            // The leader cannot be removed alone because the quest depends on its leader; the
            // leader has to stop the quest instead.
            throw new IllegalArgumentException("can't make the leader leave as coop");
        }
        // has permission
        if (!PermissionQC.inst().questcreatorQuestLeave.has(player) || quest.getPlayers().size() <= quest.getModel().getMinActivePlayers().parse(quest).orElse(quest.getPlayers().size())) {
            WorkerQC.inst().logSpam(quest, null, null, () -> "Attempted to leave quest but no permission or isn't allowed");
            return false;
        }
        // leave
        leaveQuest(quest, player, true);
        return true;
    }

    public static void stopBranch(AbstractQuest quest, Branch branch) {
        stopBranch(quest, branch, true);
    }

    /**
     * When refreshToProcess is false, refreshing the quest's processing state is left to the
     * caller.
     */
    static void stopBranch(AbstractQuest quest, Branch branch, boolean refreshToProcess) {
        // Null for any AbstractQuest that is not a Quest. The individual-branch path calls through
        // this reference, and the event and GPS update below receive or skip the null.
        Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
        // remove branch
        if (branch.isIndividual()) {
            regularQuest.removeIndividualBranch(branch);
        } else {
            quest.removeBranch(branch);
        }
        // refresh to process
        if (refreshToProcess) WorkerQC.inst().refreshQuestToProcess(quest);
        // log
        LogUtils.log(LogType.BRANCH_STOPPED, quest, branch);
        // call event and update gps
        Bukkit.getPluginManager().callEvent(new BranchStopEvent(regularQuest, branch));
        if (regularQuest != null) QuestUtilsFlow.updateGPSCompass(regularQuest);
    }

    public static void stopQuest(Quest quest, QuestStopCause cause, QuestEndType endType, Goto lastGoto) {
        // End objects are run by default.
        stopQuest(quest, cause, endType, lastGoto, true);
    }

    public static void stopQuest(Quest quest, QuestStopCause stopCause, QuestEndType endType, Goto lastGoto, boolean executePostObjects) {
        // already stopping
        if (quest.isStopping()) return;
        // end type
        if (endType.equals(QuestEndType.COOP_LEAVE)) {
            // COOP_LEAVE describes one member leaving and is handled by leaveQuest, never by a
            // full stop.
            throw new IllegalArgumentException("can't stop quest with end type COOP_LEAVE");
        }

        // values
        Player leader = quest.getOnlineLeader();
        // Null when the model id no longer resolves. End objects, history, notifications, groups
        // and pool refunds are then skipped, but every player still loses the active quest.
        ElementModel model = ConfigQC.models.getElement(quest.getModelId()).orNull();

        // set stopping
        quest.setStopping();
        quest.setState(QuestState.ENDED);

        // Deletes the quest's stored board entry, keyed by its unique id, on the async thread.
        BoardQuests.inst().deleteElements(BukkitThread.ASYNC, CollectionUtils.asSet(KeyReference.of(quest.getUniqueId())), null);

        // remove quest to process
        WorkerQC.inst().refreshQuestToProcess(quest);

        // remove camera mode effects
        QuestUtilsFlow.setCameraMode(quest, false);

        // stop visibility mode effects
        if (quest.affectedPlayersVisibility.get()) QuestUtilsFlow.updateVisibility(quest, true);

        // stop compass
        QuestUtilsFlow.stopGPSCompass(quest, true);

        // execute post objects
        WrapperBoolean hasPostObjects = WrapperBoolean.of(false);
        if (model != null && executePostObjects) {
            // Instant effects reach only players online at this moment; offline players are
            // handled later through awaiting end objects.
            List<Player> plList = quest.getOnlinePlayers();
            model.getEndObjects().getElement(endType).ifPresentDo(objects -> {
                hasPostObjects.set(!objects.isEmpty());
                for (QuestObjectNode object : objects.values()) {
                    // An end object without a resolved value is logged and skipped, and the rest
                    // still run.
                    if (object.getActualValue() == null) {
                        QuestCreator.inst().getMainLogger().error("Invalid end object " + object.getId() + " in quest " + quest.getModelId() + " for end type " + endType);
                        continue;
                    }
                    WorkerQC.inst().logSpam(quest, null, null, () -> "> Performing end object " + object.getId() + " (" + object.getActualValue().getType().getId() + "), for end type " + endType + " and players " + plList.stream().map(HumanEntity::getName).collect(Collectors.toList()));
                    object.getActualValue().attemptToPerformInstantEffects(plList, quest, model, quest, null, endType, null);
                }
            });
        }

        // build history, give history
        final QuestHistoryElement historyElement;
        ActorRestriction completionRestriction;
        if (model != null) {
            // Snapshot of the run: model id, players, a copy of the followed path, start time, the
            // current time as end time, pause time and both causes. The same instance goes to
            // every qualifying player.
            historyElement = new QuestHistoryElement(quest.getModelId(), CollectionUtils.asList(quest.getPlayers()), quest.getPath().getFollowedPath().copy(), quest.getStarted(), System.currentTimeMillis(), quest.getPauseTime(), quest.getStartCause(), stopCause, endType);
            // A null restriction means every player receives the history element.
            completionRestriction = model.getCompletion().getApplyActorRestriction().parse(quest).orNull();
            // send notification
            List<Player> coopPlayers = quest.getOnlinePlayers(QuestUserRole.COOP);
            ElementNotify notify = model.getCompletion().getNotify().getElement(endType).orNull();
            ElementNotify notifyCoop = model.getCompletion().getNotifyCoop().getElement(endType).orNull();
            // With coop players online and a non-empty coop notification, coop members get that
            // message and the leader gets the regular one. Otherwise every online player gets the
            // regular one, for example on a solo quest where the coop list is empty.
            if (!coopPlayers.isEmpty() && notifyCoop != null && !notifyCoop.isNotifyEmpty()) {
                notifyCoop.sendAll(coopPlayers, quest);
                // also notify leader
                if (leader != null && notify != null && !notify.isNotifyEmpty()) notify.sendAll(CollectionUtils.asList(leader), quest);
            } else if (notify != null && !notify.isNotifyEmpty()) {
                notify.sendAll(quest.getOnlinePlayers(), quest);
            }
        } else {
            historyElement = null;
            completionRestriction = null;
        }

        // build groups data
        Map<ElementGroup, List<ElementModel>> groups = new HashMap<>();
        if (model != null) {
            // The cached groups that contain this model, each mapped to its parsed quest list;
            // they are only read later on SUCCESS.
            Set<ElementGroup> g = WorkerQC.inst().getModelsGroupsCache(quest.getParser()).get(model);
            if (g != null) {
                for (ElementGroup group : g) {
                    groups.put(group, group.getQuests().parse(quest).orEmptyList());
                }
            }
        }

        // handle players
        Wrapper<String> debugWarnD = Wrapper.of("group rewards processing debug |\nmodel : " + model + "\ngroups : " + StringUtils.toTextString(", ", "=", groups) + "\nquest players : " + StringUtils.toTextString(", ", quest.getPlayers()));
        // Pool cancellations never refund. Example: a CANCEL from a command refunds only if
        // PoolUtils says CANCEL refunds for this model.
        boolean refundPoolToken = model != null && !stopCause.equals(QuestStopCause.POOL) && PoolUtils.mustRefundOnEndType(model, endType, quest);
        for (UUID player : quest.getPlayers()) {
            debugWarnD.set(debugWarnD.get() + "\n- preparing to process player " + player);
            UserQC.process(player, user -> {
                Player onlinePlayer = Bukkit.getPlayer(player);
                debugWarnD.set(debugWarnD.get() + "\n-- processing player " + player + ", " + (onlinePlayer == null ? "NULL" : onlinePlayer.getName()));

                // remove active quest
                user.removeActiveQuest(quest.getModelId());

                BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserRemoveQuest(user.getUniqueId(), quest.getModelId()));

                // has post objects but not online
                if (model != null && hasPostObjects.get() && onlinePlayer == null && historyElement != null && model.getEndObjectsForOfflinePlayers().parse(quest).orElse(true)) {
                    user.addAwaitingEndObject(model.getId(), endType, historyElement.getEnded());
                    LogUtils.log(LogType.OBJECT_INSTANT_EFFECTS_AWAIT, quest, player);
                    BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserAddAwaitingEndObject(user.getUniqueId(), model.getId(), endType, historyElement.getEnded()));
                }

                // apply history element
                if (historyElement != null && (completionRestriction == null || completionRestriction.match(player, quest))) {
                    user.getQuestHistory().addElement(user, historyElement);
                    BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserAddHistoryElement(user.getUniqueId(), historyElement));
                }

                // add pool token back
                if (refundPoolToken) {
                    user.getQuestPools().alterActualTokens(user, model.getId(), 1);
                    BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserAddPoolToken(user.getUniqueId(), model.getId()));
                }

                // increment streaks
                if (endType.equals(QuestEndType.SUCCESS)) {
                    PoolUtils.getPoolsToAddStreakToAfterCompletion(model, user, quest).forEach(pool -> {
                        user.getQuestPools().alterStreak(user, pool, 1);
                        BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserAddPoolStreak(user.getUniqueId(), pool.getId()));

                        // check if player online to give rewards
                        int streak = user.getQuestPools().getStreak(pool);
                        if (onlinePlayer == null) {
                            // A reward applies when the streak lies in its inclusive range, where
                            // an unset minimum is 0 and an unset maximum is Integer.MAX_VALUE.
                            // Example: streak 3 with a reward for 2 to 5 matches, so the streak
                            // value is queued for later.
                            if (pool.getRewards().values().stream().filter(reward -> streak >= reward.getMinStreak().parseGeneric().orElse(0) && streak <= reward.getMaxStreak().parseGeneric().orElse(Integer.MAX_VALUE)).count() != 0L) {
                                user.addAwaitingPoolReward(pool, streak);
                                LogUtils.log(LogType.POOL_STREAK_AWAIT_REWARDS, player, pool, streak);
                                BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserAddAwaitingPoolReward(user.getUniqueId(), pool.getId(), streak));
                            }
                        } else {
                            LogUtils.log(LogType.POOL_STREAK_GIVE_REWARDS, player, pool, streak);
                            // Online players receive the streak rewards at once, chosen by the new
                            // streak value.
                            pool.getRewards().give(pool, streak, onlinePlayer, quest);
                        }
                    });
                } else if (!refundPoolToken) {
                    PoolUtils.getPoolsToAddStreakToAfterCompletion(model, user, quest).forEach(pool -> {
                        user.getQuestPools().setStreak(user, pool, 0);
                        BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserResetPoolStreak(user.getUniqueId(), pool.getId()));
                    });
                }

                debugWarnD.set(debugWarnD.get() + "\n--- end type : " + endType);

                // check for group completion on success
                if (endType.equals(QuestEndType.SUCCESS)) {
                    debugWarnD.set(debugWarnD.get() + "\n--- groups here : " + StringUtils.toTextString(", ", "=", groups));
                    groups.forEach((group, groupQuests) -> {
                        debugWarnD.set(debugWarnD.get() + "\n---- group " + group.getId());
                        // check no active quest in group
                        if (groupQuests.stream().filter(q -> user.getCachedActiveQuest(q.getId()) != null).count() == 0L) {
                            // check if should give rewards
                            boolean shouldGiveRewards = group.getExecutionOrder().parse(quest).orElse(true) ? groupQuests.indexOf(model) == groupQuests.size() - 1 : false;
                            debugWarnD.set(debugWarnD.get() + "\n---- shouldGiveRewards : " + shouldGiveRewards);
                            // (re-)check if all quests were completed
                            if (!shouldGiveRewards) {
                                // check if all count are different from 0 and same
                                int[] counts = groupQuests.stream().mapToInt(q -> user.getQuestHistory().countElements(q.getId(), CollectionUtils.asList(QuestEndType.SUCCESS))).distinct().toArray();
                                debugWarnD.set(debugWarnD.get() + "\n---- counts : " + Arrays.toString(counts));
                                if (counts.length == 1 && counts[0] != 0) {
                                    shouldGiveRewards = true;
                                }
                                // (for debug purposes only)
                                if (!shouldGiveRewards) debugWarnD.set(debugWarnD.get() + "\n---- history counts : " + StringUtils.toTextString(", ", groupQuests.stream().map(q -> q.getId() + "=" + user.getQuestHistory().countElements(q.getId(), CollectionUtils.asList(QuestEndType.SUCCESS)))));
                            }
                            // look if it should give rewards
                            if (shouldGiveRewards) {
                                if (onlinePlayer == null) {
                                    debugWarnD.set(debugWarnD.get() + "\n---- not online");
                                    // set awaiting group rewards
                                    if (!group.getRewards().isEmpty()) {
                                        debugWarnD.set(debugWarnD.get() + "\n---- setting for later");
                                        user.addAwaitingGroupReward(group);
                                        LogUtils.log(LogType.GROUP_AWAIT_REWARDS, player, group);
                                        BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserAddAwaitingGroupReward(user.getUniqueId(), group.getId()));
                                    }
                                } else {
                                    debugWarnD.set(debugWarnD.get() + "\n---- online, giving rewards ; " + group.getRewards().keys());
                                    // give rewards now
                                    LogUtils.log(LogType.GROUP_GIVE_REWARDS, player, group);
                                    // Online players get group rewards right away, with no pending
                                    // entry stored.
                                    group.getRewards().give(onlinePlayer, quest);
                                }
                            }
                        }
                    });
                }
            });
        }
        // Logged under the leader online now, who may be null.
        LogUtils.log(LogType.GROUP_GIVE_REWARDS_DEBUG, quest.getOnlineLeader(), quest, debugWarnD.get());

        // remove link
        quest.getOnlinePlayers().forEach(pl -> {
            try {
                boolean changed = false;
                for (int i = 0; i < pl.getInventory().getContents().length; ++i) {
                    ItemStack it = pl.getInventory().getContents()[i];
                    if (it != null && quest.equals(QuestUtils.getLinkedQuest(it))) {
                        NBTItem nbt = new NBTItem(it);
                        nbt.remove("questcreator_quest");
                        it = nbt.getModifiedItem();
                        pl.getInventory().setItem(i, it);
                        changed = true;
                    }
                }
                if (changed) pl.updateInventory();
            } catch (Throwable error) {
                error.printStackTrace();
            }
        });

        // update scoreboard
        quest.getOnlinePlayers().forEach(pl -> WorkerQC.inst().getScoreboardManager().update(pl));

        // log stop
        LogUtils.log(LogType.QUEST_STOPPED, quest, stopCause);

        // call event
        Bukkit.getPluginManager().callEvent(new QuestStopEvent(quest));

        // check for goto then start
        if (lastGoto != null && lastGoto.getType().toString().contains("THEN_START")) {
            // A goto with no argument or an unknown model id starts nothing.
            ElementModel newModel = (lastGoto.getArguments().isEmpty() ? null : ConfigQC.models.getElement(lastGoto.getArguments().get(0)).orNull());
            if (newModel != null) {
                // The party is the leader and coop members online now; offline members are not
                // carried over.
                Party party = new Party(quest.getOnlineLeader(), quest.getOnlinePlayers(QuestUserRole.COOP));
                // BYPASS types start directly; the others check preconditions, queue when possible
                // and report errors to the party.
                if (lastGoto.getType().toString().contains("BYPASS")) {
                    QuestUtilsFlowStart.doStartQuest(newModel, party, QuestStartCause.GOTO);
                } else {
                    QuestUtilsFlowStart.attemptStartOrNotifyErrors(newModel, party, PreconditionsContext.CHECK_IF_CAN_START_OR_QUEUE, QuestStartCause.GOTO);
                }
            }
        }

        // attempt to start someone next in queue
        if (model != null) QueueUtils.attemptStart(model);

        // attempt to auto start
        quest.getOnlinePlayers().forEach(pl -> QuestUtilsFlowStart.autoStartQuests(pl));
    }

    /**
     * Removes one non-leader player, runs the COOP_LEAVE end type for them and leaves the quest
     * running for everyone else.
     */
    public static void leaveQuest(Quest quest, UUID player, boolean executePostObjects) {
        // already stopping
        if (quest.isStopping()) return;
        // check leader
        if (player.equals(quest.getLeader())) {
            throw new IllegalArgumentException("can't make the leader leave as coop");
        }

        // values
        ElementModel model = ConfigQC.models.getElement(quest.getModelId()).orNull();

        // remove camera mode effects
        QuestUtilsFlow.stopCameraModeEffects(quest);

        // update session
        if (quest.affectedPlayersVisibility.get()) QuestUtilsFlow.updateVisibility(quest, true);
        quest.removePlayer(player);
        // The player's individual branches go with them, and so does their pre-camera data.
        quest.removeIndividualBranches(player);
        quest.getPreCameraModeData().remove(player);

        // remove individual and per-player data from checkpoint
        Checkpoint checkpoint = quest.getCheckpoint();
        // The checkpoint no longer holds the leaver's individual branches or user variables.
        if (checkpoint != null && checkpoint.getSavedIndividualBranches() != null) checkpoint.getSavedIndividualBranches().remove(player);
        if (checkpoint != null && checkpoint.getSavedUserVariables() != null) checkpoint.getSavedUserVariables().remove(player);

        // update camera mode
        QuestUtilsFlow.updateCameraMode(quest);

        // add visibility mode effects again if necessary, or remove them if none hides players
        if (quest.branchesStreamResult(s -> s.anyMatch(branch -> branch.getObject(quest).getHidePlayers().parse(quest).orElse(false)))) QuestUtilsFlow.updateVisibility(quest, false);
        else if (quest.affectedPlayersVisibility.get()) QuestUtilsFlow.updateVisibility(quest, true);

        // has to be the online player for next calculations
        Player playerOnline = Bukkit.getPlayer(player);

        // update compass
        if (playerOnline != null) QuestUtilsFlow.updateGPSCompass(playerOnline);

        // execute post objects
        WrapperBoolean hasPostObjects = WrapperBoolean.of(false);
        // End objects run only for the leaving player, and only if online.
        if (model != null && playerOnline != null && executePostObjects) {
            model.getEndObjects().getElement(QuestEndType.COOP_LEAVE).ifPresentDo(objects -> {
                hasPostObjects.set(!objects.isEmpty());
                List<Player> plList = CollectionUtils.asList(playerOnline);
                for (QuestObjectNode object : objects.values()) {
                    if (object.getActualValue() == null) {
                        QuestCreator.inst().getMainLogger().error("Invalid end object " + object.getId() + " in quest " + quest.getModelId() + " for end type " + QuestEndType.COOP_LEAVE);
                        continue;
                    }
                    WorkerQC.inst().logSpam(quest, null, null, () -> "> Performing end object " + object.getId() + " (" + object.getActualValue().getType().getId() + "), for end type " + QuestEndType.COOP_LEAVE + " and players " + plList.stream().map(HumanEntity::getName).collect(Collectors.toList()));
                    object.getActualValue().attemptToPerformInstantEffects(plList, quest, model, quest, null, QuestEndType.COOP_LEAVE, null);
                }
            });
        }

        // build history, notify coop
        final QuestHistoryElement historyElement;
        boolean refundPoolToken;
        if (model != null) {
            // A player who fails the completion restriction gets no history element for leaving.
            ActorRestriction completionRestriction = model.getCompletion().getApplyActorRestriction().parse(quest).orNull();
            if (completionRestriction != null && !completionRestriction.match(player, quest)) {
                historyElement = null;
            } else {
                // Built after removePlayer, so the recorded players no longer include the leaver.
                historyElement = new QuestHistoryElement(quest.getModelId(), CollectionUtils.asList(quest.getPlayers()), quest.getPath().getFollowedPath().copy(), quest.getStarted(), System.currentTimeMillis(), quest.getPauseTime(), quest.getStartCause(), QuestStopCause.COOP_LEAVE, QuestEndType.COOP_LEAVE);
            }
            // notify coop
            model.getNotifyCoopPlayerLeave().sendAll(quest.getOnlinePlayers(), quest);
        } else {
            historyElement = null;
        }

        // give pool token back if necessary
        refundPoolToken = model != null && PoolUtils.mustRefundOnEndType(model, QuestEndType.COOP_LEAVE, quest);

        // process player
        UserQC.process(player, user -> {
            // remove active quest
            user.removeActiveQuest(quest.getModelId());

            BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserRemoveQuest(user.getUniqueId(), quest.getModelId()));

            // has post objects but not online
            if (model != null && playerOnline == null && hasPostObjects.get() && historyElement != null) {
                user.addAwaitingEndObject(model.getId(), QuestEndType.COOP_LEAVE, historyElement.getEnded());
                LogUtils.log(LogType.OBJECT_INSTANT_EFFECTS_AWAIT, quest, player);
                BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserAddAwaitingEndObject(user.getUniqueId(), model.getId(), QuestEndType.COOP_LEAVE, historyElement.getEnded()));
            }

            // apply history element
            if (historyElement != null) {
                user.getQuestHistory().addElement(user, historyElement);
                BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserAddHistoryElement(user.getUniqueId(), historyElement));
            }

            // add back pool token if necessary, otherwise reset streaks if pool
            if (refundPoolToken) {
                user.getQuestPools().alterActualTokens(user, model.getId(), 1);
                BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserAddPoolToken(user.getUniqueId(), model.getId()));
            } else {
                PoolUtils.getPoolsToAddStreakToAfterCompletion(model, user, quest).forEach(pool -> {
                    user.getQuestPools().setStreak(user, pool, 0);
                    BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserResetPoolStreak(user.getUniqueId(), pool.getId()));
                });
            }
        });

        // remove link
        if (playerOnline != null) {
            try {
                boolean changed = false;
                for (int i = 0; i < playerOnline.getInventory().getContents().length; ++i) {
                    ItemStack it = playerOnline.getInventory().getContents()[i];
                    if (it != null && quest.equals(QuestUtils.getLinkedQuest(it))) {
                        NBTItem nbt = new NBTItem(it);
                        nbt.remove("questcreator_quest");
                        it = nbt.getModifiedItem();
                        playerOnline.getInventory().setItem(i, it);
                        changed = true;
                    }
                }
                if (changed) playerOnline.updateInventory();
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        // update scoreboard
        if (playerOnline != null) WorkerQC.inst().getScoreboardManager().update(playerOnline);

        // attempt to auto start
        if (playerOnline != null) QuestUtilsFlowStart.autoStartQuests(playerOnline);

        // log
        LogUtils.log(LogType.USER_LEFT_QUEST, Bukkit.getOfflinePlayer(player), quest);
    }

    /* ----- functional quests ----- */

    public static void stopQuest(FunctionalQuest quest, boolean alterCompletions) {
        // set stopped
        quest.setStopped(true);
        WorkerQC.inst().removeFunctionalQuest(quest);

        // remove quest to process
        WorkerQC.inst().refreshQuestToProcess(quest);

        // alter completions
        if (alterCompletions) UserQC.forCached(quest.getOnlineLeader(), user -> user.alterFunctionalQuestCompletions(quest.getModelId(), 1));

        // call event
        Bukkit.getPluginManager().callEvent(new QuestStopEvent(quest));
    }

}
