/*
 * Advances running quests, either from a game event or from a periodic timer, while holding the
 * quest's progress lock. Each entry point checks allowed worlds and then calls progressAttempt.
 * That method enforces the quest time limit and progresses the shared branches first, then the
 * individual branches: for an event call only the event player's, for a timer call every
 * individual's. progressBranches walks a list that grows and shrinks as completed branches start
 * or stop others and as gotos insert new branches. The callers then update last-progressed quest,
 * notifications, scoreboard and visibility, and mark the quest to save. The flag nextProgressSync
 * decides whether the next timer pass runs on the primary thread or off it.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.BooleanPair;
import com.calnorex.gcore.lib.tuple.ImmutableBooleanPair;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.gcore.lib.wrapper.WrapperInteger;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.api.ObjectCompleteEvent;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.branch.BranchUtilsProgress;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.checkpoint.element.ElementCheckpoint;
import com.calnorex.questcreator.lib.functional.ElementFunctionalBranch;
import com.calnorex.questcreator.lib.functional.ElementFunctionalQuestObject;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeDelegate;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.quest.call.ProgressLockMainThreadError;
import com.calnorex.questcreator.lib.quest.call.QuestCall;
import com.calnorex.questcreator.lib.quest.call.QuestCallProgress;
import com.calnorex.questcreator.lib.quest.call.QuestCallResultBranch;
import com.calnorex.questcreator.lib.quest.call.QuestCallResultQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallResultType;
import com.calnorex.questcreator.lib.time.ElementTimeLimitGoto;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public final class QuestUtilsProgress {

	/**
	 * Runs runner while holding the quest's progress lock and returns its value. If tryLock
	 * throws, runner is skipped and onLockFail supplies the result. The unlock sits in a finally,
	 * so the lock is released even when runner throws a QuestError.
	 */
	private static <R> R progressLock(AbstractQuest quest, Supplier<R> onLockFail, Supplier<R> runner) {
		try {
			quest.progressLock.tryLock();
		}
		catch (ProgressLockMainThreadError error) {
			// Only every fifth failed attempt is logged (5, 10, 15…), so a lock held for a long
			// time doesn't flood the log on each retry.
			if ((error.getFailedAttempts() % 5) == 0) {  // prevent spam
				QuestCreator.inst().getMainLogger().error("Couldn't acquire quest progress lock on thread " + Thread.currentThread().getName() + ", " + error.getFailedAttempts() + " failed attempts" + " (" + quest.getModelId() + ", " + quest.getState() + ", regular " + (quest instanceof Quest) + ")");
			}
			return onLockFail.get();
		}
		catch (InterruptedException ex) {
			QuestCreator.inst().getMainLogger().error("Couldn't acquire quest progress lock on thread " + Thread.currentThread().getName() + " (" + quest.getModelId() + ", " + quest.getState() + ", regular " + (quest instanceof Quest) + ")", ex);
			return onLockFail.get();
		}
		try {
			return runner.get();
		}
		finally {
			quest.progressLock.unlock();
		}
	}

	private static void progressLock(AbstractQuest quest, Runnable runner) {
		// Adapts a Runnable to the Supplier form; a lock failure simply skips the runner.
		progressLock(quest, () -> null, () -> { runner.run(); return null; });
	}

	// event
	public static <E extends Event> BooleanPair progressAttemptQuest(AbstractQuest quest, QuestObjectEvent<E> objectEvent, E event, Player eventPlayer) {
		// A lock failure returns the ERROR_LOCK constant. Otherwise the result is (false, false)
		// when nothing changed, or when the world isn't allowed. When the quest changed, B is true
		// and A is true only when concurrent event progression is disabled.
		return progressLock(quest, () -> ERROR_LOCK, () -> {
			// Null for functional quests. Every player-facing update below is limited to regular
			// quests.
			Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
			try {
				// progress
				WorkerQC.inst().logSpam(quest, event, eventPlayer, () -> "Progressing quest " + quest.getModelId() + " (event)");
				// Only the event player's world is checked; other quest players may be elsewhere.
				if (!quest.isWorldAllowed(eventPlayer.getWorld())) {
					WorkerQC.inst().logSpam(quest, event, eventPlayer, () -> "World isn't allowed (world " + eventPlayer.getWorld().getName() + ", config " + quest.logspamWorldConfig() + ")");
					return BooleanPair.of(false, false);
				}
				QuestCallResultQuest result = progressAttempt(new QuestCallProgress(quest, event, objectEvent, eventPlayer));
				WorkerQC.inst().logSpam(quest, event, eventPlayer, () -> "Progress result " + result + " (" + result.getType() + ")");
				// if not simple quest and was affected, send notify and update last progressed quest
				if (result.getType().isSuccessfullyAffected() && regularQuest != null) {
					regularQuest.getPlayers().forEach(questPlayer -> {
						UserQC.process(questPlayer, user -> {
							user.setLastProgressedQuest(regularQuest.getUniqueId());
							BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserLastProgressedQuest(user.getUniqueId(), regularQuest.getUniqueId()));
						});
					});
					// send notify (to every online player of the quest) and update scoreboard
					QuestUtilsFlow.sendProgressNotify(regularQuest);
					regularQuest.getOnlinePlayers().forEach(questPlayer -> WorkerQC.inst().getScoreboardManager().update(questPlayer));
				}
				// update visibility
				if (regularQuest != null) {
					// If the current object of any branch hides players, visibility is recomputed
					// in hiding mode. Otherwise a full update runs only when the quest's
					// affectedPlayersVisibility flag is set.
					if (regularQuest.branchesStreamResult(s -> s.anyMatch(branch -> branch.getObject(regularQuest).getHidePlayers().parse(quest).orElse(false)))) {
						QuestUtilsFlow.updateVisibility(regularQuest, false);
					}
					else if (regularQuest.affectedPlayersVisibility.get()) {
						QuestUtilsFlow.updateVisibility(regularQuest, true);
					}
				}
				// set to save
				if (!result.getType().equals(QuestCallResultType.NONE)) {
					quest.setToSave();
					WorkerQC.inst().logSpam(quest, null, null, () -> "Set to save");
					// return type
					if (!ConfigQC.concurrentEventProgression) {
						return BooleanPair.of(true, true);
					}
					else {
						return BooleanPair.of(false, true);
					}
				}
			}
			catch (IllegalStateException ex) {
				// An IllegalStateException whose message mentions async makes the next timer pass
				// run on the primary thread, and returns ERROR_SYNC. Any other
				// IllegalStateException propagates unwrapped. The later Throwable clause does not
				// catch it, because it belongs to the same try.
				if (ex.getMessage() != null && ex.getMessage().contains("async")) {
					quest.nextProgressSync.set(true);
					return ERROR_SYNC;
				}
				throw ex;
			}
			catch (Throwable ex) {
				OfflinePlayer leader = Bukkit.getOfflinePlayer(quest.getLeader());
				// Every other failure is rethrown as a QuestError naming the leader, the model and
				// the event class. The lock is still released by progressLock's finally.
				throw new QuestError("An error occured while progressing quest " + leader.getName() + "/" + quest.getModelId() + " with event " + event.getClass(), ex);
			}
			return BooleanPair.of(false, false);
		});
	}

	// timer
	public static void progressAttemptTimer(AbstractQuest quest, long timerTicks, long elapsedTicks) {
		progressLock(quest, () -> { // run progress
			Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
			// sync check
			if (quest.nextProgressSync.get() && !Bukkit.isPrimaryThread()) {
				return;
			}
			else if (!quest.nextProgressSync.get() && Bukkit.isPrimaryThread()) {
				return;
			}
			// check valid worlds
			WorkerQC.inst().logSpam(quest, null, null, () -> "Progressing quest " + quest.getModelId() + " (timer)");
			// If any single online player is in a disallowed world, the whole timer pass is
			// skipped for everyone.
			for (Player player : quest.getOnlinePlayers()) {
				if (!quest.isWorldAllowed(player.getWorld())) {
					WorkerQC.inst().logSpam(quest, null, null, () -> "World isn't allowed (player " + player.getName() + ", world " + player.getWorld().getName() + ", config " + quest.logspamWorldConfig() + ")");
					return;
				}
			}
			// progress
			try {
				// restore checkpoint if necessary
				if (quest.getCheckpoint() != null) {
					// A functional quest is assumed whenever the quest isn't a regular Quest, so
					// the cast relies on those being the only two kinds.
					ElementCheckpoint checkpoint = regularQuest != null ? quest.getCheckpoint().getElement(regularQuest) : quest.getCheckpoint().getElement((FunctionalQuest) quest);
					List<Player> online = quest.getOnlinePlayers();
					// Shared restore conditions take precedence. They must be non-empty and match
					// all online players together to restore everyone. Only when that fails, and
					// only for regular quests, is each online player tested on their own against
					// the individual restore conditions.
					if (checkpoint.getRestoreConditions().getConditions().size() != 0 && checkpoint.getRestoreConditions().match(online, quest, quest, false).isValid()) {
						quest.getCheckpoint().restoreAll(quest);
					}
					else if (regularQuest != null && checkpoint.getIndividualRestoreConditions().getConditions().size() != 0) {
						online.forEach(player -> {
							if (checkpoint.getIndividualRestoreConditions().match(player, quest, quest, false).isValid()) {
								regularQuest.getCheckpoint().restoreIndividual(regularQuest, player.getUniqueId());
							}
						});
					}
				}
				// progress quest
				QuestCallResultQuest result = progressAttempt(new QuestCallProgress(quest, timerTicks, elapsedTicks));
				WorkerQC.inst().logSpam(quest, null, null, () -> "Progress result " + result + " (" + result.getType() + ")");
				// sync/async stuff
				if (result.equals(QuestCallResultQuest.INVALID_TIMER_THREAD)) {
					// The pass could not progress on this thread kind, so the flag flips and the
					// next timer pass is tried on the other kind of thread.
					quest.nextProgressSync.set(!quest.nextProgressSync.get());
				}
				else {
					// if not simple quest and was affected, send notify and update last progressed quest
					if (result.getType().isSuccessfullyAffected() && regularQuest != null && shouldNotUpdateVisualsNow.remove(quest) == null) {
						regularQuest.getPlayers().forEach(questPlayer -> {
							UserQC.process(questPlayer, user -> {
								user.setLastProgressedQuest(regularQuest.getUniqueId());
								BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserLastProgressedQuest(user.getUniqueId(), regularQuest.getUniqueId()));
							});
						});
						// send notify (to every online player of the quest) and update scoreboard
						QuestUtilsFlow.sendProgressNotify(regularQuest);
						regularQuest.getOnlinePlayers().forEach(questPlayer -> WorkerQC.inst().getScoreboardManager().update(questPlayer));
					}
					// update visibility
					if (regularQuest != null) {
						if (regularQuest.branchesStreamResult(s -> s.anyMatch(branch -> branch.getObject(regularQuest).getHidePlayers().parse(quest).orElse(false)))) {
							QuestUtilsFlow.updateVisibility(regularQuest, false);
						}
						else if (regularQuest.affectedPlayersVisibility.get()) {
							QuestUtilsFlow.updateVisibility(regularQuest, true);
						}
					}
				}
				// set to save
				if (!result.getType().equals(QuestCallResultType.NONE)) {
					quest.setToSave();
					WorkerQC.inst().logSpam(quest, null, null, () -> "Set to save");
				}
			}
			catch (IllegalStateException ex) {
				if (ex.getMessage() != null && ex.getMessage().contains("async")) {
					quest.nextProgressSync.set(true);
					return;
				}
				throw ex;
			}
			catch (Throwable ex) {
				OfflinePlayer leader = Bukkit.getOfflinePlayer(quest.getLeader());
				throw new QuestError("An error occured while progressing quest " + leader.getName() + "/" + quest.getModelId() + " with timer", ex);
			}
		});
	}

	/**
	 * Returns COMPLETED when the quest was stopped or ended during this call, INVALID_TIMER_THREAD
	 * when the only obstacle was thread kind, PROGRESSED when at least one branch was affected,
	 * and NONE otherwise. Nothing happens unless the quest is running and not already stopping.
	 */
	private static QuestCallResultQuest progressAttempt(QuestCallProgress call) throws IllegalStateException {
		Quest regularQuest = ObjectUtils.castOrNull(call.getQuest(), Quest.class);
		WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "Progressing, call type is " + call.getType());
		int affectedBranches = 0;
		boolean invalidTimerThread = false;
		/*
		context of quests progression:
		- if the call comes from an event, individual branches are only progressed for the event player
		- if the call comes from a timer, individual branches of every individual are progressed
		 */
		// check if ok
		if (call.getQuest().getState().isRunning() && !call.getQuest().isStopping()) {
			// check time limit
			if (regularQuest != null) {
				ElementTimeLimitGoto timeLimit = regularQuest.getModel().getTimeLimit();
				// The duration is parsed only when the time limit is configured. A null or
				// non-positive value disables the check.
				Long timeLimitMillis = !timeLimit.readContains() ? null : timeLimit.getDuration().parse(call).orNull();
				if (timeLimitMillis != null && timeLimitMillis > 0) {
					long uptime = regularQuest.getUptime();
					if (uptime > timeLimitMillis) {
						WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "Took too much time");
						Goto failGoto = timeLimit.getFailGoto().parse(call).orNull();
						// A configured fail goto is tried first. The quest is stopped with
						// TIME_LIMIT_REACHED as a failure when no goto exists or applying it
						// reports false. Either way, branches aren't progressed in this call.
						if (failGoto == null || !QuestUtilsFlow.applyGoto(regularQuest, null, call.getEvent(), failGoto, null, QuestStopCause.TIME_LIMIT_REACHED).getA()) {
							QuestUtilsFlowStop.stopQuest(regularQuest, QuestStopCause.TIME_LIMIT_REACHED, QuestEndType.FAIL, null);
						}
						return QuestCallResultQuest.COMPLETED;
					}
					else if (call.getType().equals(QuestCall.QuestCallType.PROGRESS_TIMER) && call.getTimerTicks() % 20 == 0 && ConfigQC.timeLimitReminderSeconds.contains((int) ((timeLimitMillis - uptime) / 1000))) {
						timeLimit.getReminder().sendAll(regularQuest.getOnlinePlayers(), Replacer.of("{time}", () -> StringUtils.formatDurationMillis(timeLimitMillis - uptime)));
					}
				}
			}
			// progress all already running branches
			Pair<Object, Boolean> res = progressBranches(call, call.getQuest().shallowCopyBranches(), null);
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "Progress branches result " + res);
			// A Boolean in A means a goto ended the quest. That is reported as COMPLETED before
			// any individual branches run.
			if (res.getA() instanceof Boolean) {
				return QuestCallResultQuest.COMPLETED;
			}
			affectedBranches += (Integer) res.getA();
			if (res.getB()) {
				invalidTimerThread = true;
			}
			// progress individual branches
			if (regularQuest != null) {
				// these are classic timed progressions
				if (!call.getType().equals(QuestCall.QuestCallType.PROGRESS_EVENT)) {
					// Iterates a copy of the individuals, since progressing may change the quest's
					// individual set. A null branch list for an individual is skipped.
					for (UUID individual : regularQuest.copyIndividuals()) {
						List<Branch> branches = regularQuest.shallowCopyIndividualBranches(individual);
						if (branches != null) {
							Pair<Object, Boolean> res2 = progressBranches(call, branches, individual);
							WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "Progress individual branches result " + res2);
							if (res2.getA() instanceof Boolean) {
								return QuestCallResultQuest.COMPLETED;
							}
							affectedBranches += (Integer) res2.getA();
							if (res2.getB()) {
								invalidTimerThread = true;
							}
						}
					}
				}
				// event call: only progress the event player's individual branches
				else {
					// An event with no player, or a player without individual branches, progresses
					// no individual branch.
					List<Branch> individualBranches = call.getEventPlayer() == null ? null : regularQuest.shallowCopyIndividualBranches(call.getEventPlayer().getUniqueId());
					if (individualBranches != null && !individualBranches.isEmpty()) {
						Pair<Object, Boolean> res2 = progressBranches(call, individualBranches, call.getEventPlayer().getUniqueId());
						WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "Progress individual branches result " + res2);
						if (res2.getA() instanceof Boolean) {
							return QuestCallResultQuest.COMPLETED;
						}
						affectedBranches += (Integer) res2.getA();
						if (res2.getB()) {
							invalidTimerThread = true;
						}
					}
				}
			}
			// if the quest has no running branch, stop with error
			if (call.getQuest().countBranches() == 0 && (regularQuest == null || regularQuest.countIndividualBranches() == 0)) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "No running branches, stopping");
				try {
					call.getQuest().fastFail(QuestStopCause.INVALID_NO_BRANCHES, "no running branches");
				}
				catch (Throwable ignored) {
					ignored.printStackTrace();
				}
				return QuestCallResultQuest.COMPLETED;
			}
			// result
			else if (invalidTimerThread && affectedBranches == 0) {  // if should be async, we retry the progression
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "Invalid timer thread");
				return QuestCallResultQuest.INVALID_TIMER_THREAD;
			}
			else if (affectedBranches != 0) {
				return QuestCallResultQuest.PROGRESSED;
			}
		}
		else {
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "Quest isn't active");
		}
		// neither requires sync nor result
		return QuestCallResultQuest.NONE;
	}

	// return a pair containing true when the quest was stopped ; otherwise a pair containing the amount of affected branches and whether a branch hit an invalid timer thread
	private static Pair<Object, Boolean> progressBranches(QuestCallProgress call, List<Branch> branchesToProgress, UUID individual) {
		// Progresses the given branches in order and totals how many were at least AFFECTED. A is
		// either an Integer count or the Boolean true, which callers tell apart with instanceof. B
		// records whether any branch reported the wrong timer thread.
		WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "Progressing branches " + branchesToProgress.stream().map(Branch::getBranchId).collect(Collectors.toList()));
		int affectedBranches = 0;
		// progress all already running branches
		WrapperInteger branchIndex = WrapperInteger.of(-1);
		boolean invalidTimerThread = false;
		// The index lives in a wrapper so the helpers below can move it. A branch started by a
		// goto is inserted right after the current one and runs next. An OBJECT goto steps back by
		// one so the same branch runs again. Removing a stopped branch at or before the current one
		// steps back by one. The size is re-read every pass because the list grows and shrinks while
		// looping.
		while (branchIndex.alter(1) < branchesToProgress.size()) {
			Branch branch = branchesToProgress.get(branchIndex.get());
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "- Branch " + branch.getBranchId());
			// Each branch gets its own clone of the call, carrying that branch, for the
			// branch-level progress.
			Pair<QuestCallResultBranch, Goto> branchResult = BranchUtilsProgress.progressAttempt(call.cloneWithBranch(branch));
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> "> result " + branchResult);
			// increase affected branches
			if (branchResult.getA().getType().isAtLeast(QuestCallResultType.AFFECTED)) {
				affectedBranches += 1;
			}
			// call onComplete
			if (branchResult.getA().getType().equals(QuestCallResultType.COMPLETE)) {
				// Completion hooks run before the goto is applied. Branches it starts are appended
				// to the end of branchesToProgress, and branches it stops are removed from it.
				callOnBranchComplete(call.getQuest(), branch, call.getEventPlayer(), individual, branchIndex, branchesToProgress);
			}
			// cancel if not correct timer thread
			else if (branchResult.getA().equals(QuestCallResultBranch.INVALID_TIMER_THREAD)) {
				invalidTimerThread = true;
			}
			// try to apply goto eventually
			boolean completed = branchResult.getA().getType().equals(QuestCallResultType.COMPLETE);
			if (callApplyGotoEventually(call.getQuest(), branch, completed, branchResult.getB(), call.getEvent(), call.getEventPlayer(), individual, call, branchIndex, branchesToProgress)) {
				// Stops at once when a goto ended the quest; later branches in the list aren't
				// progressed.
				return Pair.of(true, false);  // quest was stopped, quest complete
			}
		}
		// exit
		return Pair.of(affectedBranches, invalidTimerThread);
	}

	// from progressBranches()
	static void callOnBranchComplete(AbstractQuest quest, Branch branch, Player eventPlayer, UUID individual, WrapperInteger branchIndex, List<Branch> branchesToProgress) {
		// The Bukkit ObjectCompleteEvent fires before any notification, branch start or branch
		// stop.
		Bukkit.getPluginManager().callEvent(new ObjectCompleteEvent(quest, branch, branch.getObject(quest)));
		// start other branches and stop other branches
		Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
		List<String> gotoStopBranchesIds = null;
		if (regularQuest != null) {
			ElementQuestObject branchObject = regularQuest.getModelBranchObject(branch.getBranchId(), branch.getObjectId()).getActualValue();
			branchObject.getCompleteNotify().sendAll(regularQuest, branch, branchObject, quest);
			QuestUtilsFlow.stopGPSCompass(regularQuest, false);
			// start new branches
			if (branchObject.getGotoStartBranches() != null) {
				for (ElementBranch gotoStartBranch : branchObject.getGotoStartBranches().parse(quest).orEmptyList()) {
					// Started shared branches inherit the completing branch's individual, and are
					// appended so they run later in the same loop.
					branchesToProgress.add(QuestUtilsFlowStart.startBranch(regularQuest, gotoStartBranch, branch.getIndividual()));
				}
			}
			// individual go-to
			if (branchObject.getGotoStartIndividualBranches() != null) {
				List<ElementBranch> gotoStartIndividualBranches = branchObject.getGotoStartIndividualBranches().parse(quest).orNull();
				if (gotoStartIndividualBranches != null && !gotoStartIndividualBranches.isEmpty()) {
					// The event player takes precedence over the individual being progressed. With
					// neither, each requested individual branch is logged as invalid and not
					// started.
					UUID newIndividual = eventPlayer != null ? eventPlayer.getUniqueId() : individual;
					for (ElementBranch gotoStartIndividualBranch : gotoStartIndividualBranches) {
						if (newIndividual == null) {
							LogUtils.log(LogType.BRANCH_START_INVALID_INDIVIDUAL, regularQuest, gotoStartIndividualBranch);
						}
						else {
							branchesToProgress.add(QuestUtilsFlowStart.startBranch(regularQuest, gotoStartIndividualBranch, newIndividual));
						}
					}
				}
			}
			// stop other branches
			if (branchObject.getGotoStopBranches() != null) {
				// Only the ids are collected here. The branches are resolved and stopped after
				// both the regular and functional paths, so one loop handles either kind of quest.
				List<ElementBranch> gotoStopBranches = branchObject.getGotoStopBranches().parse(quest).orEmptyList();
				gotoStopBranchesIds = new ArrayList<>(gotoStopBranches.size());
				for (ElementBranch b : gotoStopBranches) {
					gotoStopBranchesIds.add(b.getId());
				}
			}
		}
		else {
			FunctionalQuest functionalQuest = (FunctionalQuest) quest;
			ElementFunctionalQuestObject branchObject = functionalQuest.getModelBranchObject(branch.getBranchId(), branch.getObjectId());
			branchObject.getCompleteNotify().sendAll(functionalQuest, branch, branchObject, quest);
			// start new branches
			if (branchObject.getGotoStartBranches() != null) {
				for (ElementFunctionalBranch gotoStartBranch : branchObject.getGotoStartBranches().parse(quest).orEmptyList()) {
					branchesToProgress.add(QuestUtilsFlowStart.startBranch(functionalQuest, gotoStartBranch));
				}
			}
			// stop other branches
			if (branchObject.getGotoStopBranches() != null) {
				List<ElementFunctionalBranch> gotoStopBranches = branchObject.getGotoStopBranches().parse(quest).orEmptyList();
				gotoStopBranchesIds = new ArrayList<>(gotoStopBranches.size());
				for (ElementFunctionalBranch b : gotoStopBranches) {
					gotoStopBranchesIds.add(b.getId());
				}
			}
		}
		if (gotoStopBranchesIds != null) {
			for (String gotoStopBranchId : gotoStopBranchesIds) {
				// When the completing branch belongs to an individual, the id is looked up among
				// that same individual's branches; otherwise among the shared branches. An id with
				// no running branch is ignored.
				Branch toStop = branch.getIndividual() != null ? regularQuest.getIndividualBranch(branch.getIndividual(), gotoStopBranchId) : quest.getBranch(gotoStopBranchId);
				if (toStop != null) {
					QuestUtilsFlowStop.stopBranch(quest, toStop);
					// Step back only when the removed branch sat at or before the current index.
					// This keeps the loop index aligned after later entries shift down.
					int stopIndex = branchesToProgress.indexOf(toStop);
					if (stopIndex != -1) {
						branchesToProgress.remove(stopIndex);
						// Example: with list [A, B, C] and the index on B (1), stopping A removes
						// index 0 and moves the index to 0, so the next pass advances to 1, which
						// is now C. Stopping C (index 2) leaves the index unchanged.
						if (stopIndex <= branchIndex.get()) {
							branchIndex.alter(-1);
						}
					}
				}
			}
		}
	}

	// return true when quest should stop
	// from progressBranches() in progressAttempt()
	static boolean callApplyGotoEventually(AbstractQuest quest, Branch branch, boolean completed, Goto customGoto, Event event, Player eventPlayer, UUID individual, @Nullable QuestCallProgress call, WrapperInteger branchIndex, List<Branch> branchesToProgress) {
		// Returns true only when a goto of a quest-end type was applied. It may insert a new
		// branch after branchIndex, or move branchIndex back so the current branch runs again in
		// the same loop. The call may be null; then an OBJECT goto never reruns the branch.
		Goto goto_ = customGoto;
		WorkerQC.inst().logSpam(quest, event, eventPlayer, () -> "> Must apply goto " + customGoto);
		if ((goto_ == null || goto_.getType().equals(GotoType.NONE)) && completed) {
			goto_ = branch.parseGoto(quest);
			WorkerQC.inst().logSpam(quest, event, eventPlayer, () -> "> Replaced goto by " + branch.parseGoto(quest));
		}
		// A goto is applied when the branch completed, or when an explicit goto other than NONE
		// was returned even without completion.
		if (completed || (goto_ != null && !goto_.getType().equals(GotoType.NONE))) {
			Pair<Boolean, Branch> gotoResult = QuestUtilsFlow.applyGoto(quest, branch, event, goto_, individual, null);
			// register new branch
			if (gotoResult.getA()) {
				if (goto_.getType().isQuestEnd()) {
					return true;
				}
				else if (gotoResult.getB() != null) {
					if (!shouldWaitToProgress(call, gotoResult.getB().getObject(quest))) {
						// The new branch goes right after the current index so it is progressed
						// next in this pass. When it has to wait for a fresh event, it is not
						// inserted and waits for a later call.
						branchesToProgress.add(branchIndex.get() + 1, gotoResult.getB());
					}
				}
				// restore/redo current branch from idx
				else if (goto_.getType().equals(GotoType.OBJECT)) {
					AbstractElementQuestObject next = branch.getObject(quest);
					if (call != null) {
						if (!shouldWaitToProgress(call, next)) {
							branchIndex.alter(-1);
						}
					}
				}
			}
		}
		// quest continues...
		return false;
	}

	// utils
	public static final RWWeakHashMap<AbstractQuest, Object> shouldNotUpdateVisualsNow = new RWWeakHashMap<>(5, 1.0f);
	/**
	 * ERROR_SYNC and ERROR_LOCK hold the same values (false, false). Only their identity tells
	 * them apart from each other and from an ordinary (false, false) result.
	 */
	public static final ImmutableBooleanPair ERROR_SYNC = ImmutableBooleanPair.of(false, false);
	public static final ImmutableBooleanPair ERROR_LOCK = ImmutableBooleanPair.of(false, false);

	/**
	 * Returns true only for event calls whose next object is event-driven, either directly or
	 * through any delegate its type parses to. Such a branch isn't rerun or inserted within the
	 * current call. Timer calls never wait.
	 */
	private static boolean shouldWaitToProgress(QuestCallProgress call, AbstractElementQuestObject next) {
		if (call.getEvent() != null) {
			if (next.getType() instanceof QuestObjectTypeEvent) {
				return true;
			}
			else if (next.getType() instanceof QuestObjectTypeDelegate) {
				return ((QuestObjectTypeDelegate) next.getType()).parseDelegates((ElementQuestObject) next, call).stream().anyMatch(obj -> obj.getType() instanceof QuestObjectTypeEvent);
			}
		}
		return false;
	}

}
