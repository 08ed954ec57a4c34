/*
 * Runs quest objects that advance on periodic timer calls rather than on game events. call() is
 * the single entry point: it checks the thread and the timer tick, then runs a fixed chain of
 * gates (wait after failure, subclass match, needed items, progress conditions, random chance),
 * letting the subclass alter progression and then taking items and conditions. Subclasses supply
 * the progression change through performEffectsAndAlterProgression and may add match(),
 * getCustomGoto() and extra settings elements. One map in each type instance records the last
 * failure time for each progression.
 */
package com.calnorex.questcreator.lib.object.type;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementItemsNeeded;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.element.ConditionsCheckResult;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.AllowWaitAfterMatchFail;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementDynamicProgression;
import com.calnorex.questcreator.lib.object.element.ElementDynamicProgressionList;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCall;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.calnorex.questcreator.lib.quest.call.QuestCallResultObject;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * @see QuestCall.QuestCallType#PROGRESS_TIMER
 */
public abstract class QuestObjectTypeTimer extends QuestObjectType {

	// base
	private final boolean allowWaitAfterMatchFail;
	private final ProgressionThread progressionThread;
	private final long ticksModulo;

	/**
	 * Uses a modulo of 1. Any tick value modulo 1 is 0, so the tick gate accepts every timer call.
	 */
	public QuestObjectTypeTimer(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, AllowWaitAfterMatchFail allowWaitAfterMatchFail, ProgressionThread progressionThread) {
		this(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions, allowWaitAfterMatchFail, progressionThread, 1L);
	}

	/**
	 * The AllowWaitAfterMatchFail flag decides whether the wait_after_match_fail element is
	 * registered and whether call() enforces it.
	 */
	public QuestObjectTypeTimer(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, AllowWaitAfterMatchFail allowWaitAfterMatchFail, ProgressionThread progressionThread, long ticksModulo) {
		super(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions);
		// Only AllowWaitAfterMatchFail.YES enables the feature; any other value disables it.
		this.allowWaitAfterMatchFail = allowWaitAfterMatchFail.equals(AllowWaitAfterMatchFail.YES);
		this.progressionThread = progressionThread;
		// Zero or negative values are clamped to 1, so call() never takes a remainder by zero.
		this.ticksModulo = ticksModulo <= 0L ? 1L : ticksModulo;
	}

	// -------------------------------------------------
	// base
	// -------------------------------------------------

	public final boolean allowWaitAfterMatchFail() {
		return allowWaitAfterMatchFail;
	}

	public final ProgressionThread progressionThread() {
		return progressionThread;
	}

	public final long getTicksModulo() {
		return ticksModulo;
	}

	// -------------------------------------------------
	// elements and save
	// -------------------------------------------------

	@Override
	protected final void doFillTypeSpecificElements(AbstractElementQuestObject object) {
		// The parent elements come first, then the optional wait duration, then the subclass
		// settings, so subclass settings are added last.
		super.doFillTypeSpecificElements(object);
		if (allowWaitAfterMatchFail()) {
			// Optional duration with a default of 20 ticks. It is only added when the feature is
			// on, so call() only looks it up in that case.
			object.addDuration("wait_after_match_fail", Need.optional(), 20, TimeUnit.TICK, TextEditorQC.descriptionQuestObjectWaitAfterMatchFail);
		}
		doFillSettingsElements(object);
	}
	/**
	 * Hook for subclasses to register their own settings elements; empty by default.
	 */
	protected void doFillSettingsElements(AbstractElementQuestObject object) {}

	// -------------------------------------------------
	// progression
	// -------------------------------------------------

	// last match fail
	private RWWeakHashMap<ObjectProgression, Long> lastMatchFail = new RWWeakHashMap<>(1, 1f);

	/**
	 * Each gate returns early with its own result code. Gates after the tick check also record a
	 * failure time when a wait is configured, and may return a goto parsed from the matching
	 * *_fail_goto element. Items and conditions are only taken once progression has been altered.
	 */
	@Override
	public final Pair<QuestCallResultObject, Goto> call(AbstractElementQuestObject object, QuestCall questCall) {
		// check progress thread
		if (progressionThread.equals(ProgressionThread.SYNC) && !Bukkit.isPrimaryThread()) {
			// SYNC types refuse calls made off the server main thread, so their subclass logic
			// only runs there.
			return Pair.of(QuestCallResultObject.INVALID_TIMER_THREAD, null);
		}

		// check timer ticks
		QuestCallBranchProgress call = ObjectUtils.castOrNull(questCall, QuestCallBranchProgress.class);
		// Only branch-progress calls of type PROGRESS_TIMER pass; any other call, including null,
		// is rejected.
		if (call == null || !call.getType().equals(QuestCall.QuestCallType.PROGRESS_TIMER)) {
			return Pair.of(QuestCallResultObject.INVALID_CALL_NOT_TIMER, null);
		}
		// The progression is looked up on the branch by the object's id. It is also the key for
		// the failure-time map.
		ObjectProgression progression = call.getBranch().getObjectProgression(object.getId());
		if (call.getTimerTicks() % ticksModulo != 0 && call.getTimerTicks() + 1 % ticksModulo != 0) {
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> invalid ticks, " + call.getTimerTicks() + " % " + ticksModulo + " = " + (call.getTimerTicks() % ticksModulo));
			return Pair.of(QuestCallResultObject.INVALID_TIMER_TICKS, null);
		}

		// wait after match fail
		Long waitAfterMatchFail = allowWaitAfterMatchFail() ? object.directParseOrNull("wait_after_match_fail", call) : null;
		// The first call for a progression stores 0, so the elapsed time is the whole clock value
		// and the wait passes. For example, with a wait of 1000 and a failure stored at 5000, a
		// call at 5600 (elapsed 600) is refused and a call at 6100 passes.
		if (waitAfterMatchFail != null && System.currentTimeMillis() - lastMatchFail.computeIfAbsent(progression, key -> 0L) < waitAfterMatchFail) {
			return Pair.of(QuestCallResultObject.INVALID_MUST_WAIT_AFTER_MATCH_FAIL, null);
		}

		// match
		List<UUID> players = object.getMatchingActors(call.getQuest(), call.getBranch());
		// Only online players of the matching actors get messages and item or condition checks.
		// The full UUID list is still passed to the subclass hooks.
		List<Player> playersOnline = PlayerUtils.getOnline(players);
		if (!match(object, call, progression, players, playersOnline)) {
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> no match");
			if (waitAfterMatchFail != null) {
				lastMatchFail.put(progression, System.currentTimeMillis());
			}
			// Each failure branch stamps the failure time only when a wait is configured, so
			// objects without a wait leave the map unused.
			return Pair.of(QuestCallResultObject.NO_MATCH, object.directParseOrNull("no_match_fail_goto", call));
		}

		// match items
		ElementItemsNeeded itemsNeeded = allowItemsNeeded() ? object.getElementAs("items_needed") : null;
		if (itemsNeeded != null) {
			if (!itemsNeeded.match(call, call, players, playersOnline)) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> no match needed items");
				if (waitAfterMatchFail != null) {
					lastMatchFail.put(progression, System.currentTimeMillis());
				}
				return Pair.of(QuestCallResultObject.NO_MATCH_NEEDED_ITEMS, object.directParseOrNull("items_needed_fail_goto", call));
			}
		}
		
		// check progression conditions
		ElementConditions progressConditions = allowProgressConditions() ? object.getElementAs("progress_conditions") : null;
		if (progressConditions != null) {
			ConditionsCheckResult conditionsResult = progressConditions.match(playersOnline, call.getQuest(), call, true);
			if (!conditionsResult.isValid()) {
				// Every condition error message is sent to the online players before the call
				// returns.
				conditionsResult.getErrors().forEach(text -> text.send(playersOnline));
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> no match progress conditions");
				if (waitAfterMatchFail != null) {
					lastMatchFail.put(progression, System.currentTimeMillis());
				}
				return Pair.of(QuestCallResultObject.NO_MATCH_PROGRESS_CONDITIONS, object.directParseOrNull("progress_conditions_fail_goto", call));
			}
		}

		// check progress chance
		Double progressChance = object.getProgressChance().parse(call).orNull();
		// A random value in 0..100 above the chance fails. With a chance of 25, a roll of 60 fails
		// and a roll of 10 passes. A null chance always passes.
		if (progressChance != null && NumberUtils.random(0d, 100d) > progressChance) {
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> no match progress chance");
			if (waitAfterMatchFail != null) {
				lastMatchFail.put(progression, System.currentTimeMillis());
			}
			return Pair.of(QuestCallResultObject.NO_MATCH_PROGRESS_CHANCE, object.getProgressChanceFailGoto().parse(call).orNull());
		}

		// check initial progression for dynamic progression
		ElementDynamicProgressionList dynamic = allowDynamicProgression() ? object.getElementAs("dynamic_progression") : null;
		// Integer.MAX_VALUE marks that there is no dynamic progression. Otherwise the hash of the
		// progression's string form is saved as a snapshot, which the return step compares to tell
		// whether anything changed.
		int initialDynamicProgression = dynamic == null || dynamic.values().isEmpty() ? Integer.MAX_VALUE : progression.toString().hashCode();

		// alter progression
		performEffectsAndAlterProgression(object, call, progression, players, playersOnline);

		// alter progression with dynamic progression
		if (dynamic != null) {
			for (ElementDynamicProgression dyn : dynamic.values()) {
				// A missing part id or an unknown part only logs an error; the loop moves on to
				// the next entry.
				String partId = dyn.getPartId().parse(call).orNull();
				RWDoublePair part = partId == null ? null : progression.getPart(partId);
				if (part == null) {
					QuestCreator.inst().getMainLogger().error("Could not calculate dynamic_progression_current for object " + call.getBranch().toString() + " in quest " + call.getQuest().getModelId() + ", did not find a progression part with id " + partId);
				} else {
					String formulaCurrent = dyn.getCurrent().parse(call).orNull();
					if (formulaCurrent != null) {
						try {
							// The current formula is evaluated and stored as the part's first
							// value; a calculation error is logged and leaves the value unchanged.
							part.setA(NumberUtils.calculateExpression(formulaCurrent));
						} catch (CalculationError exception) {
							QuestCreator.inst().getMainLogger().error("Could not calculate dynamic_progression_current for object " + call.getBranch().toString() + " in quest " + call.getQuest().getModelId() + ", " + exception.getMessage());
						}
					}
					String formulaGoal = dyn.getGoal().parse(call).orNull();
					if (formulaGoal != null) {
						try {
							// The goal formula sets the part's second value, and its errors are
							// handled the same way as for the current formula.
							part.setB(NumberUtils.calculateExpression(formulaGoal));
						} catch (CalculationError exception) {
							QuestCreator.inst().getMainLogger().error("Could not calculate dynamic_progression_current for object " + call.getBranch().toString() + " in quest " + call.getQuest().getModelId() + ", " + exception.getMessage());
						}
					}
				}
			}
		}
		
		// take progression conditions
		if (progressConditions != null) {
			// Conditions are taken inside operateSync, while needed items below are taken directly
			// on the calling thread.
			QuestCreator.inst().operateSync(() -> {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> taking progress conditions");
				progressConditions.takeIfNeededAndSupported(playersOnline, call.getQuest(), call);
			});
		}
		
		// take the needed items
		if (itemsNeeded != null) {
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> taking needed items");
			itemsNeeded.takeIfNeeded(call, call, playersOnline);
		}

		// return
		return Pair.of(progression.isComplete() ? QuestCallResultObject.COMPLETED :
			(initialDynamicProgression != Integer.MAX_VALUE ? (progression.toString().hashCode() == initialDynamicProgression ?
					QuestCallResultObject.MATCH_NOT_PROGRESSED_DYNAMIC : QuestCallResultObject.PROGRESSED_DYNAMIC
			) : QuestCallResultObject.PROGRESSED),
			getCustomGoto(object, call, progression, players, playersOnline));
	}

	/**
	 * Default extra match gate accepts every call; subclasses override it to add their own test.
	 */
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		return true;
	}

	/**
	 * Must apply the object's effect to the progression. It runs only after every gate has passed.
	 */
	protected abstract void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline);

	/**
	 * @return the goto to apply to the call, or null if none
	 */
	protected Goto getCustomGoto(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Default has no custom goto; the result's goto stays null unless a subclass overrides
		// this.
		return null;
	}

	/**
	 * Throws unless a subclass overrides it.
	 */
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> playersOnline) {
		throw new UnsupportedOperationException();
	}

}
