package com.calnorex.questcreator.lib.object;

import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.gcore.lib.tuple.BooleanPair;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestUtilsProgress;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;

/**
 * Binds one event class to quest progression: finds the player, filters through the pre-processor,
 * progresses matching quests on the current thread or asynchronously, then runs the post-processor
 * and callback.
 */
public final class QuestObjectEvent<E extends Event> {

	private Class<E> eventClass;
	private EventPriority priority;
	private boolean cancellable;
	private List<String> getPlayerMethods;

	// overrides
	private Function<E, Player> getPlayerOverride = null;
	private BiFunction<E, Player, Boolean> preProcessor;
	private TriConsumer<E, Player, Boolean> postProcessor = null;
	private boolean postProcessorNeedsSync = false;

	QuestObjectEvent(Class<E> eventClass, EventPriority priority, List<String> getPlayerMethods, BiFunction<E, Player, Boolean> preHandler) {
		this.eventClass = eventClass;
		this.priority = priority;
		// Computed once here so cancellability is not re-checked on every event.
		this.cancellable = ObjectUtils.instanceOf(eventClass, Cancellable.class);
		this.getPlayerMethods = getPlayerMethods;
		this.preProcessor = preHandler;
	}

	public Class<E> getEventClass() {
		return eventClass;
	}

	public EventPriority getPriority() {
		return priority;
	}

	public boolean isCancellable() {
		return cancellable;
	}

	public Player getPlayer(E event) {
		// custom method
		if (getPlayerOverride != null) {
			return getPlayerOverride.apply(event);
		}

		// reflection method
		return getPlayerMethods != null && !getPlayerMethods.isEmpty() ? cascadeMethods(event, getPlayerMethods, Player.class, "couldn't get player") : null;
	}

	/**
	 * Calls each named no-argument method in turn, starting from the event, so a list like
	 * ["getEntity"] walks one step; any reflection failure becomes an Error naming the event
	 * class. A result of the wrong type yields null rather than throwing.
	 */
	private <T> T cascadeMethods(E event, List<String> methods, Class<T> finalClass, String errorMessage) {
		ReflectionObject obj;
		try {
			obj = ReflectionObject.of(event);
			for (String method : methods) {
				obj = obj.invokeMethod(method);
			}
		} catch (Throwable exception) {
			throw new Error(errorMessage + " for event " + eventClass, exception);
		}
		return obj == null ? null : ObjectUtils.castOrNull(obj.get(), finalClass);
	}

	/**
	 * Set a pre-processor that will be ran before the event is processed ; it receives the event and the player from getPlayer() (or null),
	 * and returns whether the event should be processed ; it is never passed while the plugin is reloading
	 * @param preProcessor the pre-processor
	 */
	public void setPreProcessor(BiFunction<E, Player, Boolean> preProcessor) {
		// Wraps the given pre-processor so that while the plugin reloads every event is discarded,
		// and the wrapped function is never called during a reload.
		this.preProcessor = (event, player) -> {
			if (!QuestCreator.inst().isReloading() && preProcessor.apply(event, player)) {
				return true;
			}
			return false;
		};
	}

	/**
	 * Set a post-processor that will be ran after the event is processed ; it receives the event, the player from getPlayer() (or null),
	 * and whether at least one quest was progressed
	 * @param postProcessor the post-processor
	 * @param needsSync whether the post processor needs to run on the current thread
	 */
	public void setPostProcessor(TriConsumer<E, Player, Boolean> postProcessor, boolean needsSync) {
		this.postProcessor = postProcessor;
		// The sync flag is forced to false when there is no post-processor, so clearing the
		// post-processor also lets quests go asynchronous again.
		this.postProcessorNeedsSync = postProcessor != null && needsSync;
	}

	/**
	 * Set the getPlayer override for this event
	 */
	public void setGetPlayerOverride(Function<E, Player> getPlayerOverride) {
		this.getPlayerOverride = getPlayerOverride;
	}

	// ----- event
	private Listener listener = null;

	/**
	 * Register listener for this event, replacing any previously registered one
	 */
	@SuppressWarnings("unchecked")
	public void registerListener() {
		// Unregistering first keeps at most one listener per instance; otherwise a second call
		// would double-process every event.
		unregisterListener();
		listener = new Listener() {};
		Bukkit.getPluginManager().registerEvent(eventClass, listener, priority, new EventExecutor() {
			@Override
			public void execute(Listener listener, Event evt) throws EventException {
				// Bukkit may hand subclasses or unrelated events to this executor; anything not
				// castable to the event class is ignored.
				E event = ObjectUtils.castOrNull(evt, eventClass);
				if (event == null) {
					return;
				}
				onEvent(event);
			}
		}, QuestCreator.inst(), true);
	}

	/** Simple call for onEvent
	 * @param event the event
	 */
	public void onEvent(E event) {
		onEvent(event, (Runnable)null);
	}

	/** Progress quests affected by this event
	 * @param event the event
	 * @param finallyDo a callback that will be ran last, also when the pre-processor discarded the event
	 */
	public void onEvent(E event, Runnable finallyDo) {
		// get player
		Player player = getPlayer(event);
		// pre-processor
		if (preProcessor != null) {
			// The callback still runs on a discarded event, so callers relying on it for cleanup
			// are always notified.
			if (!preProcessor.apply(event, player)) {
				WorkerQC.inst().logSpam(null, event, player, () -> "Triggered event was discarded by preprocessor");
				if (finallyDo != null) { finallyDo.run(); }
				return;
			}
		}
		// player match: process progression
		onEventAfterPreprocessor(event, player, finallyDo);
	}

	/** Progress quests affected by this event, only when pre-processor allowed progression
	 * @param event the event
	 * @param p the player on which to process progression, if known
	 * @param callback a callback that will be ran last
	 */
	public void onEventAfterPreprocessor(E event, Player p, Runnable callback) {
		// check player match
		Player player = p != null ? p : this.getPlayer(event);
		// Without a player nothing can progress, and the post-processor is not run either; only
		// the callback is.
		if (player == null) {
			if (callback != null) { callback.run(); }
			return;
		}

		WorkerQC.inst().logSpam(null, event, player, () -> "-- Triggered event");
		// copy quests to progress
		Set<AbstractQuest> quests = WorkerQC.inst().copyQuestsToProcess(event, player);
		if (quests.isEmpty()) { // no quests to progress
			WorkerQC.inst().logSpam(null, event, player, () -> "-- No quests to process but post-processor");
			// The post-processor still runs with false so it sees every event that reaches a
			// player, progressed or not.
			if (postProcessor != null) { postProcessor.accept(event, player, false); }
			if (callback != null) { callback.run(); }
			return;
		}
		// split quests
		Set<AbstractQuest> sync = quests.stream().filter(qu -> qu.nextProgressSync.get()).collect(Collectors.toSet());
		Set<AbstractQuest> async = quests.stream().filter(qu -> !qu.nextProgressSync.get()).collect(Collectors.toSet());
		// if post-processor needs a sync thread
		if (postProcessorNeedsSync || async.isEmpty()) {
			WorkerQC.inst().logSpam(null, event, player, () -> "-- Progressing on current thread (" + (Bukkit.isPrimaryThread() ? "main thread" : "?") + ")");
			// operate all here with error fallback not needed
			boolean progressed = batchProcess(event, player, quests, null, callback, true);
			if (postProcessor != null) {
				postProcessor.accept(event, player, progressed);
			}
			if (callback != null) {
				callback.run();
			}
		// else process
		} else {
			// sync
			if (sync.isEmpty()) { // asynchronously
				WorkerQC.inst().logSpam(null, event, player, () -> "-- Progressing asynchronously");
				QuestCreator.inst().operateAsync(() -> batchProcessAsyncWithFallback(event, player, quests, callback, false));
				// sync + async
			} else { // first process sync, and async will be processed once it's over
				WorkerQC.inst().logSpam(null, event, player, () -> "-- Progressing synchronously");
				// Sync quests run first on this thread; the async part is only scheduled
				// afterwards and carries the sync result so the post-processor gets the combined
				// value.
				boolean progressedSync = batchProcess(event, player, sync, null, callback, true);
				QuestCreator.inst().operateAsync(() -> batchProcessAsyncWithFallback(event, player, async, callback, progressedSync));
			}
		}
	}

	/**
	 * Quests that report a sync or lock error while async are collected and retried in a task on
	 * the main thread with the sync flag set, then post runs once with the OR of all results.
	 */
	private void batchProcessAsyncWithFallback(E event, Player player, Set<AbstractQuest> quests, Runnable callback, boolean progressedSync) {
		Set<AbstractQuest> fallbackSync = new HashSet<>();
		boolean progressedAsync = batchProcess(event, player, quests, fallbackSync, callback, false);
		if (fallbackSync.isEmpty()) {
			post(event, player, callback, progressedSync || progressedAsync);
		} else {
			WorkerQC.inst().logSpam(null, event, player, () -> "-- Progressing asynchronously failed for some quests, retrying synchronously");
			// retry failed ones synchronously
			QuestCreator.inst().operateSync(() -> {
				boolean progressedSyncFallback = batchProcess(event, player, fallbackSync, null, callback, true);
				post(event, player, callback, progressedSync || progressedSyncFallback || progressedAsync);
			});
		}
	}

	private boolean batchProcess(E event, Player player, Set<AbstractQuest> quests, Set<AbstractQuest> fallbackSync, Runnable callback, boolean isSync) {
		boolean progressed = false;
		for (AbstractQuest quest : quests) {
			WorkerQC.inst().logSpam(quest, event, player, () -> {
				return "-- Processing quest with event, " + (isSync
					? "on current thread (" + (Bukkit.isPrimaryThread() ? "main thread" : "?") + ")"
					: "asynchronously");
			});
			// progress
			BooleanPair result = QuestUtilsProgress.progressAttemptQuest(quest, this, event, player);
			// Errors are deferred only when a fallback set exists; on sync runs the error result
			// falls through and is treated as a normal result.
			if ((result == QuestUtilsProgress.ERROR_SYNC || result == QuestUtilsProgress.ERROR_LOCK) && fallbackSync != null) {
				fallbackSync.add(quest);
			} else {
				// progress done for this quest
				progressed = progressed || result.getB();
				// The first element of the result stops processing of the remaining quests in this
				// batch, for example when one quest consumes the event.
				if (result.getA()) {
					break;
				}
			}
		}
		return progressed;
	}

	private void post(E event, Player player, Runnable callback, boolean progressed) {
		if (postProcessor != null) {
			postProcessor.accept(event, player, progressed);
		}
		if (callback != null) {
			callback.run();
		}
	}

	/**
	 * Unregister this event's listener if registered
	 */
	public void unregisterListener() {
		if (listener != null) {
			HandlerList.unregisterAll(listener);
			listener = null;
		}
	}

}
