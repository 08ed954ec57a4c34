/*
 * Base type for quest objects that advance when a server event fires. It declares the cancel-event
 * settings, then passes each progress call through a fixed chain of checks: event class, player,
 * individual branch, actor, type-specific match, position, needed items, progress conditions and
 * chance. Only after all of these pass does it apply the effects. Subclasses supply the extra
 * settings and the effect on the progression, and may add matching, a location to test and a
 * follow-up goto. Each outcome is returned as a result code paired with a goto, which the early
 * rejections leave null.
 */
package com.calnorex.questcreator.lib.object.type;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementItemsNeeded;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.ElementPosition;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.element.ConditionsCheckResult;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.element.container.ElementPositionStay;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementDynamicProgression;
import com.calnorex.questcreator.lib.object.element.ElementDynamicProgressionList;
import com.calnorex.questcreator.lib.quest.call.QuestCall;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.calnorex.questcreator.lib.quest.call.QuestCallResultObject;

import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public abstract class QuestObjectTypeEvent<T extends Event> extends QuestObjectType {

	// attributes
	private QuestObjectEvent<T> event;

	// implem constructor
	public QuestObjectTypeEvent(String id, Mat icon, PositionNeed positionNeed, AllowDynamicProgression allowDynamicProgression, AllowItemsNeeded allowItemsNeeded, AllowProgressConditions allowProgressConditions, QuestObjectEvent<T> event) {
		super(id, icon, positionNeed, allowDynamicProgression, allowItemsNeeded, allowProgressConditions);
		this.event = event;
	}

	// ----- api
	public final QuestObjectEvent<T> getEvent() {
		return event;
	}

	// ----- internal api
	public final void setEvent(QuestObjectEvent<T> event) {
		// Lets the event descriptor be supplied after construction. It must be non-null before
		// doFillTypeSpecificElements runs, or that method throws.
		this.event = event;
	}

	@Override
	protected final void doFillTypeSpecificElements(AbstractElementQuestObject object) {
		super.doFillTypeSpecificElements(object);
		// Filling depends on the event to decide whether cancel settings exist, so an unset event
		// is treated as a setup error rather than skipped.
		if (event == null) {
			throw new Error("Type " + getId() + " (" + getClass().getSimpleName() + ") has no event set");
		}

		// cancel event
		if (event.isCancellable()) {
			// The cancel flags are only offered for cancellable events, and each one defaults to
			// false, so nothing is cancelled unless it is configured.
			object.addBoolean("no_match_cancel_event", Need.optional(false), TextEditorQC.descriptionQuestObjectMatchFailCancelEvent);
			object.addBoolean("progress_cancel_event", Need.optional(false), TextEditorQC.descriptionQuestObjectProgressCancelEvent);
			object.addBoolean("progress_chance_fail_cancel_event", Need.optional(false), TextEditorQC.descriptionQuestObjectProgressChanceFailCancelEvent);
			// This flag is only meaningful when the type supports progress conditions, which is
			// the only path that reads it.
			if (allowProgressConditions()) {
				object.addBoolean("progress_conditions_fail_cancel_event", Need.optional(false), TextEditorQC.descriptionQuestObjectProgressConditionsFailCancelEvent);
			}
		}

		// other settings
		doFillSettingsElements(object);
	}

	// whether any of the cancel event settings is enabled
	public boolean hasOneCancelEvent(AbstractElementQuestObject object) {
		// A non-cancellable event never gets cancel settings, so none of them can be on.
		if (!event.isCancellable()) {
			return false;
		} else if (object.directParseOrElse("no_match_cancel_event", Replacer.GENERIC, true)
				|| object.directParseOrElse("progress_cancel_event", Replacer.GENERIC, true)
				|| object.directParseOrElse("progress_chance_fail_cancel_event", Replacer.GENERIC, true)
				|| (allowProgressConditions() && object.directParseOrElse("progress_conditions_fail_cancel_event", Replacer.GENERIC, true))) {
			return true;
		} else {
			return false;
		}
	}

	// adds the position stay setting
	@Override
	protected void onFilledPosition(AbstractElementQuestObject object) {
		// Runs once the position element has been filled, so position_stay is only added alongside
		// a position setting.
		object.add(new ElementPositionStay(object, "position_stay", Need.optional(), TextEditorQC.descriptionQuestObjectPositionStay));
	}

	// custom fill handled by specific type
	protected abstract void doFillSettingsElements(AbstractElementQuestObject object);

	@Override
	public final Pair<QuestCallResultObject, Goto> call(AbstractElementQuestObject object, QuestCall questCall) {
		// Only branch-progress calls of type PROGRESS_EVENT are handled. Any other call, including
		// one that castOrNull turns into null, falls through to INVALID_CALL_NOT_EVENT.
		QuestCallBranchProgress call = ObjectUtils.castOrNull(questCall, QuestCallBranchProgress.class);
		if (call != null && questCall.getType().equals(QuestCall.QuestCallType.PROGRESS_EVENT)) {
			// invalid event
			if (!ObjectUtils.instanceOf(call.getEvent(), event.getEventClass())) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> invalid event, expected " + event.getEventClass());
				return Pair.of(QuestCallResultObject.INVALID_EVENT, null);
			}
			// invalid player, player is null
			else if (call.getEventPlayer() == null) {
				// Returned without logging, unlike the other rejections.
				return Pair.of(QuestCallResultObject.INVALID_EVENT_PLAYER, null);
			}
			// invalid player, not in quest
			else if (!call.getQuest().isPlayer(call.getEventPlayer())) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> invalid player ; player is " + call.getEventPlayer().getName() + " and quest players are " + call.getQuest().getOnlinePlayers().stream().map(p -> p.getName()).collect(Collectors.toList()));
				return Pair.of(QuestCallResultObject.INVALID_PLAYER_QUEST, null);
			}
			// invalid player, not included in branch players in case of individual branch
			else if (call.getBranch().getIndividual() != null) {
				if (!call.getBranch().getIndividual().equals(call.getEventPlayer().getUniqueId())) {
					WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> invalid individual");
					return Pair.of(QuestCallResultObject.INVALID_PLAYER_INDIVIDUAL, null);
				}
			}
			// invalid player, doesn't match required actor restriction
			else if (!object.actorMatch(call.getEventPlayer().getUniqueId(), call.getQuest(), call.getBranch())) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> invalid actor restriction");
				return Pair.of(QuestCallResultObject.INVALID_PLAYER_ROLE, null);
			}
			// match
			ObjectProgression progression = call.getBranch().getObjectProgression(object.getId());
			if (!match(object, call, progression, (T) call.getEvent(), call.getEventPlayer())) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> no match");
				// no match fail scenario and eventual event cancelling
				Goto errorGoto = object.directParseOrNull("no_match_fail_goto", call);
				if (ObjectUtils.instanceOf(call.getEvent(), Cancellable.class) && object.directParseOrElse("no_match_cancel_event", call, false)) {
					((Cancellable) call.getEvent()).setCancelled(true);
					return Pair.of(QuestCallResultObject.NO_MATCH_CANCELLED_EVENT, errorGoto);
				} else {
					return Pair.of(QuestCallResultObject.NO_MATCH, errorGoto);
				}
			}
			// invalid position
			else if (!positionMatch(object, call)) {
				return Pair.of(QuestCallResultObject.NO_MATCH_POSITION, object.directParseOrNull("position_fail_goto", call));
			}
			// needed items
			ElementItemsNeeded itemsNeeded = allowItemsNeeded() ? object.getElementAs("items_needed") : null;
			if (itemsNeeded != null && !itemsNeeded.match(call, call, CollectionUtils.asList(call.getEventPlayer().getUniqueId()), CollectionUtils.asList(call.getEventPlayer()))) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> no match needed items");
				return Pair.of(QuestCallResultObject.NO_MATCH_NEEDED_ITEMS, object.directParseOrNull("items_needed_fail_goto", call));

			}
			// progress conditions
			ElementConditions progressConditions = allowProgressConditions() ? object.getElementAs("progress_conditions") : null;
			if (progressConditions != null) {
				// Any error texts from a failed check are sent to the event player before the
				// failure result is returned.
				ConditionsCheckResult conditionsResult = progressConditions.match(call.getEventPlayer(), call.getQuest(), call, true);
				if (!conditionsResult.isValid()) {
					conditionsResult.getErrors().forEach(text -> text.send(call.getEventPlayer()));
					WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> no match progress conditions");
					// no match fail scenario
					Goto errorGoto = object.directParseOrNull("progress_conditions_fail_goto", call);
					if (ObjectUtils.instanceOf(call.getEvent(), Cancellable.class) && object.directParseOrElse("progress_conditions_fail_cancel_event", call, false)) {
						((Cancellable) call.getEvent()).setCancelled(true);
						return Pair.of(QuestCallResultObject.PROGRESS_CONDITIONS_FAIL_CANCELLED_EVENT, errorGoto);
					} else {
						return Pair.of(QuestCallResultObject.NO_MATCH_PROGRESS_CONDITIONS, errorGoto);
					}
				}
			}
			// match chance
			Double progressChance = object.getProgressChance().parse(call).orNull();
			// A roll above the chance fails. For example, with a chance of 30, a roll of 45 fails
			// and a roll of 20 passes. A missing chance means the step always passes.
			if (progressChance != null && NumberUtils.random(0d, 100d) > progressChance) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> no match progress chance");
				// no match fail scenario and eventual event cancelling
				Goto failGoto = object.getProgressChanceFailGoto().parse(call).orNull();
				if (ObjectUtils.instanceOf(call.getEvent(), Cancellable.class) && object.directParseOrElse("progress_chance_fail_cancel_event", call, false)) {
					((Cancellable) call.getEvent()).setCancelled(true);
					return Pair.of(QuestCallResultObject.PROGRESS_CHANCE_FAIL_CANCELLED_EVENT, failGoto);
				} else {
					return Pair.of(QuestCallResultObject.NO_MATCH_PROGRESS_CHANCE, failGoto);
				}
			}
			// alter progression
			ElementDynamicProgressionList dynamic = allowDynamicProgression() ? object.getElementAs("dynamic_progression") : null;
			// Snapshots the progression's string hash before effects run, so the result can later
			// tell whether the effects or the dynamic formulas changed anything. Integer.MAX_VALUE
			// marks that there are no dynamic entries to compare.
			int initialDynamicProgression = dynamic == null || dynamic.values().isEmpty() ? Integer.MAX_VALUE : progression.toString().hashCode();
			boolean cancelled = false;
			// The cancel decision is made before the effects run, but it only changes which result
			// code is reported, not whether progression happens.
			if (ObjectUtils.instanceOf(call.getEvent(), Cancellable.class) && object.directParseOrElse("progress_cancel_event", call, false)) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> cancelled event");
				((Cancellable) call.getEvent()).setCancelled(true);
				cancelled = true;
			}
			// The subclass changes the progression here, before the dynamic formulas below
			// overwrite any part values.
			performEffectsAndAlterProgression(object, call, progression, (T) call.getEvent(), call.getEventPlayer());
			// dynamic
			if (dynamic != null) {
				for (ElementDynamicProgression dyn : dynamic.values()) {
					// Each dynamic entry names a progression part by id. An entry whose id is
					// missing or unknown is logged and skipped, so the other entries still apply.
					String partId = dyn.getPartId().parse(call).orNull();
					RWDoublePair part = partId == null ? null : progression.getPart(partId);
					if (part == null) {
						QuestCreator.inst().getMainLogger().error("Could not calculate dynamic_progression_current for object " + call.getBranch().toString() + " in quest " + call.getQuest().getModelId() + ", did not find a progression part with id " + partId);
						continue;
					}
					// current
					{
						String formulaCurrent = dyn.getCurrent().parse(call).orNull();
						if (formulaCurrent != null) {
							try {
								// The parsed current formula is evaluated and written to the part.
								// A calculation error leaves the part's old value in place and is
								// logged.
								part.setA(NumberUtils.calculateExpression(formulaCurrent));
							} catch (CalculationError exception) {
								QuestCreator.inst().getMainLogger().error("Could not calculate dynamic_progression_current for object " + call.getBranch().toString() + " in quest " + call.getQuest().getModelId() + ", " + exception.getMessage());
							}
						}
					}
					// goal
					{
						String formulaGoal = dyn.getGoal().parse(call).orNull();
						if (formulaGoal != null) {
							try {
								// The goal formula is handled the same way and written to the
								// part's other value.
								part.setB(NumberUtils.calculateExpression(formulaGoal));
							} catch (CalculationError exception) {
								QuestCreator.inst().getMainLogger().error("Could not calculate dynamic_progression_current for object " + call.getBranch().toString() + " in quest " + call.getQuest().getModelId() + ", " + exception.getMessage());
							}
						}
					}
				}
			}
			if (progressConditions != null) {
				// Taking the conditions' costs is routed through operateSync, while needed items
				// below are taken inline.
				QuestCreator.inst().operateSync(() -> {
					WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> taking progress conditions");
					progressConditions.takeIfNeededAndSupported(call.getEventPlayer(), call.getQuest(), call);
				});
			}
			if (itemsNeeded != null) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> taking needed items");
				itemsNeeded.takeIfNeeded(call, call, CollectionUtils.asList(call.getEventPlayer()));
			}
			// result
			QuestCallResultObject result;
			// Completion wins over every other outcome. When dynamic entries exist, an unchanged
			// hash reports MATCH_NOT_PROGRESSED_DYNAMIC, and a changed hash reports
			// PROGRESSED_DYNAMIC. Each code has a CANCELLED_EVENT variant that is used when
			// progress_cancel_event fired above.
			if (progression.isComplete()) {
				result = cancelled ? QuestCallResultObject.COMPLETED_CANCELLED_EVENT : QuestCallResultObject.COMPLETED;
			} else if (initialDynamicProgression != Integer.MAX_VALUE) {
				if (progression.toString().hashCode() == initialDynamicProgression) {
					result = cancelled ? QuestCallResultObject.MATCH_NOT_PROGRESSED_DYNAMIC_CANCELLED_EVENT : QuestCallResultObject.MATCH_NOT_PROGRESSED_DYNAMIC;
				} else {
					result = cancelled ? QuestCallResultObject.PROGRESSED_DYNAMIC_CANCELLED_EVENT : QuestCallResultObject.PROGRESSED_DYNAMIC;
				}
			} else {
				result = cancelled ? QuestCallResultObject.PROGRESSED_CANCELLED_EVENT : QuestCallResultObject.PROGRESSED;
			}
			// The subclass goto is asked for on every successful path, including completion.
			return Pair.of(result, getCustomGoto(object, call, (T) call.getEvent(), call.getEventPlayer()));
		} else {
			return Pair.of(QuestCallResultObject.INVALID_CALL_NOT_EVENT, null);
		}
	}

	// custom checks
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, T event, Player eventPlayer) {
		// The default accepts every event, so only the shared checks filter calls.
		return true;
	}

	// custom checks
	public final boolean positionMatch(AbstractElementQuestObject object, QuestCallBranchProgress call) {
		// position
		ElementPosition pos = object.getElementAs("position");
		// With no position configured, or a position type that forbids positions, the check
		// passes.
		Position position = pos == null ? null : pos.parse(call).orNull();		
		if (position != null && !getPositionNeed().equals(PositionNeed.FORBIDDEN)) {
			Location locationForMatch = null;
			// A call without an event falls back to the quest parser's location. If there is no
			// parser, the location stays null and the check passes.
			if (call.getEvent() == null) {
				// no event, match the quest parser's location
				Player pl = call.getQuest().getParser();
				if (pl != null) {
					locationForMatch = pl.getLocation();
				}
			} else {
				// match the location found for the event
				locationForMatch = findLocationToMatch(object, call, (T) call.getEvent(), call.getEventPlayer());
			}
			// A null location is never tested, so it counts as a match.
			if (locationForMatch != null && !position.match(locationForMatch)) {
				WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> no match position");
				return false;
			}
		}
		return true;
	}

	// custom checks
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, T event, Player eventPlayer) {
		// The default tests the event player's location, or passes when there is no player.
		return eventPlayer == null ? null : eventPlayer.getLocation();
	}

	// custom effects
	protected abstract void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, T event, Player eventPlayer);

	// custom goto
	protected Goto getCustomGoto(AbstractElementQuestObject object, QuestCallBranchProgress call, T event, Player eventPlayer) {
		// The default adds no follow-up goto beyond the result code.
		return null;
	}

}
