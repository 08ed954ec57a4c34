/*
 * Advances one quest branch for a single progress call, either a timer tick or an event, and
 * returns a branch result paired with an optional goto. The call first passes quest-state,
 * start-delay and time-limit checks. It then builds the list of objects to check, which is the
 * main object alone or the sub-objects its delegate type supplies, and runs each object's type. It
 * reacts to each object's result (completion, progress, an invalid timer thread, or no match with
 * position-stay and reminder handling), and finally resolves diverge-object gotos and the required
 * completion count. Three weak maps keyed by ObjectProgression hold throttling and countdown state
 * across calls.
 */
package com.calnorex.questcreator.lib.branch;

import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.particlescript.ParticleScript;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.element.container.ElementPositionStay;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;
import com.calnorex.questcreator.lib.object.type.QuestObjectType;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeDelegate;
import com.calnorex.questcreator.lib.object.type.special.diverge.chat.TypeDivergeChat;
import com.calnorex.questcreator.lib.object.type.special.diverge.gui.TypeDivergeGUI;
import com.calnorex.questcreator.lib.object.type.special.diverge.objects.ElementDivergenceObjects;
import com.calnorex.questcreator.lib.object.type.special.diverge.objects.ElementDivergenceObjectsList;
import com.calnorex.questcreator.lib.object.type.special.diverge.objects.TypeDivergeObjects;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestPathObject;
import com.calnorex.questcreator.lib.quest.QuestUtilsProgress;
import com.calnorex.questcreator.lib.quest.call.QuestCall;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.calnorex.questcreator.lib.quest.call.QuestCallResultBranch;
import com.calnorex.questcreator.lib.quest.call.QuestCallResultObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallResultType;
import com.calnorex.questcreator.task.display.ParticlesUpdateTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;

public final class BranchUtilsProgress {

	/**
	 * Per progression, the millis of the last async timer update that was allowed to refresh
	 * visuals; used to let such updates through at most about once per second.
	 */
	public static final RWWeakHashMap<ObjectProgression, Long> lastAsyncUpdates = new RWWeakHashMap<>(5, 1f);
	/**
	 * Per progression, the millis of the last progress or update reminder; it is the reference
	 * point for the update-notify repeat delay and is cleared when the object completes.
	 */
	private static final RWWeakHashMap<ObjectProgression, Long> lastObjectProgress = new RWWeakHashMap<ObjectProgression, Long>(5, 1f);
	/**
	 * Per progression, the ticks left before a position-stay violation triggers its fail goto; the
	 * entry is removed once the position matches again.
	 */
	private static final RWWeakHashMap<ObjectProgression, Integer> positionStayRemainingDelay = new RWWeakHashMap<ObjectProgression, Integer>(5, 1f);

	/**
	 * Changes branch and quest state as a side effect: wait ticks, time limit ticks, followed
	 * path, last object and last update. The goto is null for NONE, PROGRESSED and the waiting
	 * results.
	 */
	public static Pair<QuestCallResultBranch, Goto> progressAttempt(QuestCallBranchProgress call) {
		// check quest state
		if (!call.getQuest().getState().isRunning() || call.getQuest().isStopping()) {
			// Returns before anything is changed when the quest isn't running or is stopping.
			return Pair.of(QuestCallResultBranch.NONE, null);
		}

		// log
		WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">> Progressing " + call.getBranch().getBranchId() + "/" + call.getBranch().getObjectId());

		// find objects
		final AbstractElementQuestObject mainObject = call.getBranch().getObject(call.getQuest());
		// Null when the main object isn't an ElementQuestObject; time-limit reminders are skipped
		// in that case.
		final ElementQuestObject regularMainObject = ObjectUtils.castOrNull(mainObject, ElementQuestObject.class);

		// waiting time
		if (call.getBranch().getWaitTicks() > 0) {
			// Only timer calls consume the start delay. For example, 40 wait ticks minus 20
			// elapsed leaves 20, so the call returns INVALID_WAITING_TIME; on the next 20-tick
			// call the count reaches 0, the start is announced and progression goes on within that
			// same call.
			if (call.getType().equals(QuestCall.QuestCallType.PROGRESS_TIMER)) {
				call.getBranch().setWaitTicks(call.getBranch().getWaitTicks() - call.getElapsedTicks().intValue());
				if (call.getBranch().getWaitTicks() <= 0) {
					LogUtils.log(LogType.BRANCH_START_DELAY_DONE, call.getQuest(), call.getBranch());
					if (call.getQuest() instanceof Quest) {
						// The start notification and refresh happen only for Quest instances.
						BranchUtilsFlow.notifyStart((Quest) call.getQuest(), call.getBranch());
						WorkerQC.inst().refreshQuestToProcess(call.getQuest());
					}
				} else {
					WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">> Must wait, remaining " + call.getBranch().getWaitTicks());
					return Pair.of(QuestCallResultBranch.INVALID_WAITING_TIME, null);
				}
			}
			else {
				// Event calls can't progress a branch that is still waiting, whatever the event.
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">> Must wait, invalid call type");
				return Pair.of(QuestCallResultBranch.INVALID_WAITING_TIME_NOT_TIMER_CALL, null);
			}
		}

		// time limit
		if (call.getType().equals(QuestCall.QuestCallType.PROGRESS_TIMER)) {
			// The countdown runs only on timer calls and only while ticks are positive.
			if (call.getBranch().getTimeLimitTicks() > 0) {
				call.getBranch().setTimeLimitTicks(call.getBranch().getTimeLimitTicks() - call.getElapsedTicks().intValue());
				// The quest is marked for saving because the remaining ticks were just changed.
				call.getQuest().setToSave();

				// time limit reached
				if (call.getBranch().getTimeLimitTicks() <= 0) {
					LogUtils.log(LogType.BRANCH_TIME_LIMIT_REACHED, call.getQuest(), call.getBranch());
					// The fail goto may parse to null, in which case the result still carries
					// TIME_LIMIT_REACHED.
					return Pair.of(QuestCallResultBranch.TIME_LIMIT_REACHED, mainObject.getTimeLimit().getFailGoto().parse(call).orNull());
				}

				// just reminded
				else if (call.getBranch().getTimeLimitTicks() % 20 == 0 && ConfigQC.timeLimitReminderSeconds.contains(call.getBranch().getTimeLimitTicks() / 20) && regularMainObject != null) {
					// A reminder fires only on whole seconds that the config lists. For example,
					// 600 remaining ticks is 30 seconds, so it fires if 30 is listed, while 590
					// ticks is skipped because 590 % 20 != 0.
					regularMainObject.getTimeLimit().getReminder().sendAll(regularMainObject.getMatchingActorsOnline(call.getQuest(), call.getBranch()),
							Replacer.of("{time}", () -> StringUtils.formatDurationTicks(call.getBranch().getTimeLimitTicks())));
				}
			}
		}

		// find objects to check
		boolean objectsExecuteInOrder = false;
		int objectsRequired = 1; // 1 when there is no delegate
		List<AbstractElementQuestObject> objects = new ArrayList<>();
		// A delegate type swaps the main object for its sub-objects. The required count defaults
		// to all of them and is clamped to the list size, so 3 delegates with a required count of
		// 5 become 3.
		QuestObjectTypeDelegate delegate = ObjectUtils.castOrNull(mainObject.getType(), QuestObjectTypeDelegate.class);
		if (delegate != null) {
			objects.addAll(delegate.parseDelegates(regularMainObject, call));
			objectsExecuteInOrder = delegate.parseOrderedDelegates(regularMainObject, call).orElse(false);
			objectsRequired = delegate.parseRequiredDelegates(regularMainObject, call).orElse(objects.size());
			if (objectsRequired > objects.size()) {
				objectsRequired = objects.size();
			}
		}
		else {
			objects.add(mainObject);
		}
		WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">> Found objects " + objects.stream().map(Element::getId).collect(Collectors.toList()));

		// reach them
		List<AbstractElementQuestObject> completed = new ArrayList<>();
		List<AbstractElementQuestObject> justProgressed = new ArrayList<>();
		List<AbstractElementQuestObject> justCompleted = new ArrayList<>();
		boolean invalidTimerThread = false;
		// Objects are visited in list order; that order matters for the ordered mode and for the
		// break on enough completions.
		for (AbstractElementQuestObject objectElement : objects) {
			final ElementQuestObject regularObjectElement = ObjectUtils.castOrNull(objectElement, ElementQuestObject.class);

			// retrieve object progression
			ObjectProgression progression = call.getBranch().getObjectProgression().get(objectElement.getId());

			// skip if already completed
			if (progression.isComplete()) {
				// Objects that are already complete still count toward the required total, even
				// when they appear after others.
				completed.add(objectElement);
				continue;
			}

			// stop if enough objects already completed
			else if (completed.size() >= objectsRequired) {
				// With 2 required and A and B already complete, C is never called.
				break;
			}

			// progress object
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>> Object " + objectElement.getId() + ", progression " + progression.serializeParts());
			// The object's type does the actual matching and progress, and may return its own
			// goto.
			Pair<QuestCallResultObject, Goto> objectResult = objectElement.getType().call(objectElement, call);
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>> result " + objectResult + ", custom goto is " + objectResult.getB());

			// visuals update
			boolean shouldUpdateVisualsAndMisc = true;
			// Dynamic progress results skip the throttle and clear the quest's no-visual-update
			// flag.
			if (!objectResult.getA().equals(QuestCallResultObject.PROGRESSED_DYNAMIC) && !objectResult.getA().equals(QuestCallResultObject.PROGRESSED_DYNAMIC_CANCELLED_EVENT)) {
				// Async timer calls are throttled per progression. If the last allowed update was
				// at 1000 ms and the call comes at 1500 ms, then 500 <= 990, so visuals and
				// reminders are skipped and the quest is flagged in shouldNotUpdateVisualsNow.
				if (call.getType().equals(QuestCall.QuestCallType.PROGRESS_TIMER) && !Bukkit.isPrimaryThread()) {
					long lastUpdate = lastAsyncUpdates.computeIfAbsent(progression, __ -> 0L);
					if (System.currentTimeMillis() - lastUpdate <= 990L) {
						shouldUpdateVisualsAndMisc = false;
						QuestUtilsProgress.shouldNotUpdateVisualsNow.put(call.getQuest(), new Object());
					}
					else {
						lastAsyncUpdates.put(progression, System.currentTimeMillis());
					}
				}
			}
			else {
				QuestUtilsProgress.shouldNotUpdateVisualsNow.remove(call.getQuest());
			}

			// react to result
			if (objectResult.getA().getType().equals(QuestCallResultType.COMPLETE)) {
				// The object is counted as completed both overall and for this call; justCompleted
				// keeps an invalid-timer-thread abort from hiding this progress.
				completed.add(objectElement);
				justCompleted.add(objectElement);
				call.getBranch().setLastObjectProgression(System.currentTimeMillis());

				// add to followed path
				if (objectElement.getAddToHistory().directParseOrElse(call, true)) {
					// The completion extra comes from the type and is recorded only for regular
					// objects.
					call.getQuest().getPath().getFollowedPath().add(new QuestPathObject(call.getBranch().getBranchId(), objectElement.getId(), regularObjectElement == null ? null : regularObjectElement.getType().getCompletionExtra(regularObjectElement, call)));
				}
				call.getQuest().getPath().setLastObject(call.getBranch().getBranchId(), objectElement.getId());

				// update
				call.getQuest().setLastUpdate(System.currentTimeMillis());
				// The reminder timer is dropped so that a later reuse of this progression starts
				// fresh.
				lastObjectProgress.remove(progression);

				// send notify and particle script
				if (delegate != null) {
					// The completion notify and particles are sent here only for delegated
					// sub-objects; a lone main object gets none from this method.
					objectElement.getCompleteNotify().sendAll(call.getQuest(), call.getBranch(), objectElement, call.getQuest());
					if (regularObjectElement != null) {
						ParticleScript completeScript = regularObjectElement.getCompleteNotifyParticleScript().parse(call).orNull();
						Position completeScriptPosition = completeScript == null ? null : regularObjectElement.directParseOrNull("position", call);
						// The particle script runs only when both the script and a usable position
						// resolve.
						if (completeScriptPosition != null && completeScriptPosition.canFindRandom()) {
							ParticlesUpdateTask.startOther(completeScript, regularObjectElement.getMatchingActorsOnline(call.getQuest(), call.getBranch()), () -> completeScriptPosition.findRandom(), false);
						}
					}
				}
			}
			else if (objectResult.getA().getType().equals(QuestCallResultType.AFFECTED)) {
				justProgressed.add(objectElement);
				call.getBranch().setLastObjectProgression(System.currentTimeMillis());

				// update
				call.getQuest().getPath().setLastObject(call.getBranch().getBranchId(), objectElement.getId());
				call.getQuest().setLastUpdate(System.currentTimeMillis());
				lastObjectProgress.put(progression, System.currentTimeMillis()); // whenever progressed

				// update notify
				if (shouldUpdateVisualsAndMisc && regularObjectElement != null && regularObjectElement.getProgressNotify().readContains()) {
					// The progress notify is skipped while async visuals are being throttled.
					regularObjectElement.getProgressNotify().sendAll((Quest) call.getQuest(), call.getBranch(), regularObjectElement, call.getQuest());
				}

				// In ordered mode, an object that progressed without completing ends the loop. If
				// it returned a goto, that goto is applied at once as COMPLETED, even one of type
				// NONE, unlike the general check below.
				if (objectsExecuteInOrder) {
					if (objectResult.getB() != null) {
						return Pair.of(QuestCallResultBranch.COMPLETED, objectResult.getB());
					}
					else {
						WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>> Objects must progress in order and this one isn't over");
						break;
					}
				}
			}
			else if (objectResult.getA().equals(QuestCallResultObject.INVALID_TIMER_THREAD)) {
				// Only noted here; the flag aborts the call after the loop, and only if nothing
				// else progressed.
				invalidTimerThread = true;
			}
			else {
				// position stay check
				if (call.getTimerTicks() != null && objectElement.getType().asEvent() != null) {
					ElementPositionStay positionStay = objectElement.getElementAs("position_stay");
					if (positionStay != null && positionStay.readContains()) {

						// check if position is stayed
						if (objectResult.getA().equals(QuestCallResultObject.NO_MATCH_POSITION) || (objectResult.getA().equals(QuestCallResultObject.INVALID_CALL_NOT_EVENT) && !objectElement.getType().asEvent().positionMatch(objectElement, call))) {
							// The stay counts as broken on an explicit position mismatch, or when
							// this non-event call finds the position no longer matching.
							Long warningDelay = positionStay.getWarningDelay().parse(call).orNull();
							if (warningDelay != null) {
								// The first violation seeds the countdown with the delay in ticks
								// (10000 ms / 50 = 200 ticks); each later violating call subtracts
								// the elapsed ticks.
								int remainingTicks = positionStayRemainingDelay.compute(progression, (__, curr) -> {
									return curr == null ? (int) (warningDelay / 50L) : curr - call.getElapsedTicks().intValue();
								});
								if (remainingTicks > 0) {
									// A warning goes out on whole timer seconds whose remaining
									// seconds are listed. For example, 100 remaining ticks gives
									// floor(100/20) = 5.
									if (regularObjectElement != null && call.getTimerTicks() % 20L == 0L && ConfigQC.timeLimitReminderSeconds.contains((int) Math.floor(remainingTicks / 20d))) {
										positionStay.getWarningNotify().sendAll((Quest) call.getQuest(), call.getBranch(), regularObjectElement, call.getQuest().cloneReplacer().with("{time}", (Supplier<Object>) () -> StringUtils.formatDurationTicks(remainingTicks, false)));
									}
								}
								else {
									// Once the countdown is spent, the fail goto ends the branch
									// with TIME_LIMIT_REACHED. Without a fail goto the countdown
									// keeps decreasing and nothing fails.
									Goto failGoto = positionStay.getFailGoto().parse(call).orNull();
									if (failGoto != null) {
										return Pair.of(QuestCallResultBranch.TIME_LIMIT_REACHED, failGoto);
									}
								}
							}
							else {
								// With no warning delay, any violation fails at once if a fail
								// goto exists.
								Goto failGoto = positionStay.getFailGoto().parse(call).orNull();
								if (failGoto != null) {
									return Pair.of(QuestCallResultBranch.TIME_LIMIT_REACHED, failGoto);
								}
							}
						}

						// reset delay
						else {
							// Matching the position again clears the countdown, so the next
							// violation starts a full delay.
							positionStayRemainingDelay.remove(progression);
						}
					}
				}

				// reminder
				if (shouldUpdateVisualsAndMisc && regularObjectElement != null && (!regularObjectElement.getUpdateNotify().isNotifyEmpty() || regularObjectElement.getUpdateNotifyParticleScript().readContains())) {
					// The repeat delay defaults to 30000 ms.
					long repeat = regularObjectElement.getUpdateNotifyDelay().parse(call).orElse(30000L);
					// computeIfAbsent seeds the time with now, so the first reminder comes one
					// full repeat delay after the object is first seen idle.
					if (System.currentTimeMillis() - lastObjectProgress.computeIfAbsent(progression, __ -> System.currentTimeMillis()) >= repeat) {
						lastObjectProgress.put(progression, System.currentTimeMillis());
						regularObjectElement.getUpdateNotify().sendAll((Quest) call.getQuest(), call.getBranch(), regularObjectElement, call.getQuest());

						// send particle script
						ParticleScript notifyScript = regularObjectElement.getUpdateNotifyParticleScript().parse(call).orNull();
						if (notifyScript != null) {
							Position notifyScriptPosition = regularObjectElement.directParseOrNull("update_notify_particle_script_position", call);
							// Falls back to the object's own position when the dedicated particle
							// position is missing or can't pick a point.
							if (notifyScriptPosition == null || !notifyScriptPosition.canFindRandom()) {
								notifyScriptPosition = regularObjectElement.directParseOrNull("position", call);
							}
							if (notifyScriptPosition != null && notifyScriptPosition.canFindRandom()) {
								Position p = notifyScriptPosition; // effectively final copy for the lambda
								ParticlesUpdateTask.startOther(notifyScript, regularObjectElement.getMatchingActorsOnline(call.getQuest(), call.getBranch()), () -> p.findRandom(), false);
							}
						}
					}
				}

				// choice
				Quest regularQuest = ObjectUtils.castOrNull(call.getQuest(), Quest.class);
				// Chat choices are resent, and GUI selectors reopened, only when visuals aren't
				// throttled and their repeat delay (30000 ms by default) has passed since the last
				// send or open.
				if (shouldUpdateVisualsAndMisc) {
					TypeDivergeChat divergeChat = ObjectUtils.castOrNull(objectElement.getType(), TypeDivergeChat.class);
					if (divergeChat != null && System.currentTimeMillis() - divergeChat.getLastSendChoice(call.getQuest()) >= objectElement.directParseOrElse("repeat_delay", call, 30000L) && regularObjectElement != null) {
						regularObjectElement.getStartNotify().sendAll(call.getQuest(), call.getBranch(), regularObjectElement, call.getQuest());
						divergeChat.sendChoices(call.getQuest(), call.getBranch(), regularObjectElement, call.getBranch().getObjectProgression(regularObjectElement.getId()));
					}
					if (regularQuest != null) {
						TypeDivergeGUI divergeGUI = ObjectUtils.castOrNull(objectElement.getType(), TypeDivergeGUI.class);
						// The GUI is reopened only for Quest instances.
						if (divergeGUI != null && System.currentTimeMillis() - divergeGUI.getLastOpenedGUI(regularQuest) >= objectElement.directParseOrElse("reopen_delay", call, 30000L) && regularObjectElement != null) {
							regularObjectElement.getStartNotify().sendAll(regularQuest, call.getBranch(), regularObjectElement, call.getQuest());
							divergeGUI.openChoiceSelector(regularQuest, call.getBranch(), regularObjectElement);
						}
					}
				}
			}

			// return if result is a goto
			if (objectResult.getB() != null && !objectResult.getB().getType().equals(GotoType.NONE)) {
				return Pair.of(QuestCallResultBranch.COMPLETED, objectResult.getB());
			}
			// in ordered mode, an object that didn't progress is unfinished too and stops the loop
			if (objectsExecuteInOrder && !objectResult.getA().getType().equals(QuestCallResultType.COMPLETE)) {
				break;
			}
		}

		// skip if update aborted but don't complete
		if (invalidTimerThread && justCompleted.isEmpty() && justProgressed.isEmpty()) {
			// Aborts only when the invalid thread was the sole outcome; any completion or progress
			// in this call is still reported below.
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">> Invalid timer thread");
			return Pair.of(QuestCallResultBranch.INVALID_TIMER_THREAD, null);
		}

		// diverge objects
		TypeDivergeObjects diverge = ObjectUtils.castOrNull(mainObject.getType(), TypeDivergeObjects.class);
		// For diverge objects, completed objects are checked in order. The first one that matches
		// a choice's object id, compared case-insensitively, with a parsed goto and matching
		// conditions, wins after those conditions are taken.
		if (diverge != null) {
			for (AbstractElementQuestObject completedObject : completed) {
				ElementDivergenceObjects divergence = mainObject.<ElementDivergenceObjectsList>getElementAs("choices", ElementDivergenceObjectsList.class)
						.values().stream()
						.filter(div -> completedObject.getId().equalsIgnoreCase(div.getObject().parse(call).ifPresentMap(QuestObjectNode::getId).orNull()))
						.findFirst().orElse(null);
				if (divergence != null) {
					Goto goto_ = divergence == null ? null : divergence.getGoto().parse(call).orNull();
					if (goto_ != null) {
						if (divergence.getConditions().match(call.getQuest(), call, false).isValid()) {
							divergence.getConditions().takeIfNeededAndSupported(call.getQuest(), call);
							WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">> Diverge objects, completed object " + completedObject.getId() + ", applying goto " + goto_);
							if (completedObject.getAddToHistory().directParseOrElse(call, true)) {
								// The history records the divergence id as the path entry's extra.
								call.getQuest().getPath().getFollowedPath().add(new QuestPathObject(call.getBranch().getBranchId(), completedObject.getId(), divergence.getId()));
							}
							return Pair.of(QuestCallResultBranch.COMPLETED, goto_);
						}
						else {
							WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">> Diverge objects, completed object " + completedObject.getId() + " but conditions don't match");
						}
					}
				}
			}
		}

		// The branch completes without a goto once the required count is reached, for example 2
		// completed of 2 required.
		if (completed.size() >= objectsRequired) {
			return Pair.of(QuestCallResultBranch.COMPLETED, null);
		}
		// Reports progress when at least one object advanced or completed in this call without
		// finishing the branch.
		if (!justProgressed.isEmpty() || !justCompleted.isEmpty()) {
			return Pair.of(QuestCallResultBranch.PROGRESSED, null);
		}
		// Nothing matched, so the caller sees no change.
		return Pair.of(QuestCallResultBranch.NONE, null);
	}

}
