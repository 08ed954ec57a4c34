/*
 * Keeps the quest plugin's shared runtime state: which running quests must react to which Bukkit
 * event classes (overall and per online player) or to the timer, per-player activator and group
 * caches, blocks ignited by players, debug log switches, coops, per-model start queues and
 * functional quests. refreshQuestToProcess is the entry point that keeps the processing indexes in
 * step with a quest's state, and setToProcess does the per-branch registration. Most maps are
 * weak-keyed read/write-locked collections, so entries for players or quests that are no longer
 * referenced can disappear without explicit removal. Each method works on one area, and the areas
 * share only the sentinel value and the log helpers.
 */
package com.calnorex.questcreator;

import com.calnorex.gcore.lib.collection.PositionCache;
import com.calnorex.gcore.lib.concurrency.RWArrayList;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWHashSet;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.function.ThrowableSupplier;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Triple;
import com.calnorex.gcore.lib.wrapper.WrapperBoolean;
import com.calnorex.questcreator.api.QueueChangePositionEvent;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.checkpoint.element.ElementCheckpoint;
import com.calnorex.questcreator.lib.coop.Coop;
import com.calnorex.questcreator.lib.coop.CoopUtils;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.element.container.ElementPositionStay;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.queue.QueueUtils;
import com.calnorex.questcreator.lib.queue.QueuedQuest;
import com.calnorex.questcreator.lib.scoreboard.ScoreboardManager;
import com.calnorex.questcreator.lib.scoreboard.ScoreboardMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerMoveEvent;

public final class WorkerQC {

	/**
	 * Sentinel value for maps used as sets; because it is non-null, `remove(quest) != null` tells
	 * whether the quest was registered.
	 */
	private final Object __VALUE = new Object();
	/**
	 * Shared empty result of the copy methods; unmodifiable so a caller cannot add to it and
	 * change what every later caller receives.
	 */
	private final Set<AbstractQuest> NONE = Collections.unmodifiableSet(new HashSet<>());

	// quest processing
	private RWHashMap<Class, RWWeakHashMap<AbstractQuest, Object>> questsToProcessEvent = new RWHashMap<>(10, 1f); // quests to process on a certain event
	/**
	 * Same quests as questsToProcessEvent, indexed first by event class and then by online player;
	 * filled by setToProcess and pruned by refreshQuestToProcess.
	 */
	private RWHashMap<Class, RWWeakHashMap<Player, RWWeakHashMap<AbstractQuest, Object>>> questsToProcessEventByPlayer = new RWHashMap<>(10, 1f); // quests to process on a certain event, organized by players
	/**
	 * Quests that must be visited on the timer, for checkpoint restore conditions, time limits,
	 * branch waits or objects that cannot rely on events alone.
	 */
	private RWWeakHashMap<AbstractQuest, Object> questsToProcessTimer = new RWWeakHashMap<>(5, 1f); // quests to process on timer
	private RWWeakHashMap<UUID, RWArrayList<Quest>> awaitingPluginActiveSavingQuests = new RWWeakHashMap<>(5, 1f); // quests awaiting plugin-active saving, by player

	// activators cache
	private RWWeakHashMap<Player, RWHashMap<ElementActivator, Set<ElementModel>>> autoActivatorsCache = new RWWeakHashMap<>(1, 1f); // cached player auto activators
	private RWWeakHashMap<Player, RWHashMap<ElementModel, Set<ElementGroup>>> modelsGroupsCache = new RWWeakHashMap<>(1, 1f); // cached player quests for each group

	// block tracker
	private RWLowerCaseHashMap<PositionCache<Object>> playerIgnitedBlocks = new RWLowerCaseHashMap<>(5, 1f); // blocks that are ignited by a player, by world

	// log spam
	private RWHashSet<Player> logSpam = new RWHashSet<>(5);
	/**
	 * Time of the last move-event log line per player, used to throttle logSpam; weak keys let
	 * offline players drop out.
	 */
	private WeakHashMap<Player, Long> lastPlayerMoveEventSpam;

	// scoreboard manager
	private ScoreboardManager scoreboardManager;

	// coops
	private RWArrayList<Coop> coops;

	// quest queue modelId > model queue
	private RWLowerCaseHashMap<RWArrayList<QueuedQuest>> questQueue;

	// complex functional quests, player
	private RWWeakHashMap<Player, RWLowerCaseHashMap<FunctionalQuest>> functionalQuests; // map of currently-running complex functional quests

	/**
	 * Each reloadingQueue entry maps a model id to (party, cause, int) triples that are rebuilt
	 * into QueuedQuest objects; entries whose model id is not found in ConfigQC.models are
	 * dropped.
	 */
	public WorkerQC(ScoreboardMode scoreboardMode, Map<String, List<Triple<Party, QuestStartCause, Integer>>> reloadingQueue) throws Throwable {
		// A fixed player name; if that player is online at construction, debug logging starts
		// enabled for them.
		Player developer = Bukkit.getPlayer("ExampleDev");
		if (developer != null) {
			logSpam.add(developer);
		}
		lastPlayerMoveEventSpam = new WeakHashMap<>();
		coops = new RWArrayList<>(5);
		questQueue = new RWLowerCaseHashMap<>(5, 1f);
		functionalQuests = new RWWeakHashMap<>(5, 1f);
		// init scoreboard manager
		scoreboardManager = scoreboardMode.createManager();
		// restore queue
		if (reloadingQueue != null && !reloadingQueue.isEmpty()) {
			reloadingQueue.forEach((modelId, queue) -> {
				ElementModel model = ConfigQC.models.getElement(modelId).orNull();
				if (model != null) {
					// Restored entries go through queueQuest, so the fail-count offset and
					// position events apply as for live queueing.
					queue.forEach(quest -> queueQuest(new QueuedQuest(model, quest.getA(), quest.getB(), quest.getC())));
				}
			});
			// Start attempts run only when at least one queue entry was supplied.
			QueueUtils.attemptStart();
		}
	}

	public boolean hasQuestsToProcess(Event event, UUID withPlayer) {
		return hasQuestsToProcess(event.getClass(), withPlayer);
	}

	/**
	 * Looks only at the global set for this event class, not at the timer set; true as soon as one
	 * registered quest matches the player through isPlayer.
	 */
	public boolean hasQuestsToProcess(Class<? extends Event> eventClass, UUID withPlayer) {
		RWWeakHashMap<AbstractQuest, Object> toProcess = questsToProcessEvent.get(eventClass);
		if (toProcess != null) {
			if (toProcess.streamResultKeys(s -> s.anyMatch(quest -> quest.isPlayer(withPlayer)))) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasQuestsToProcess(UUID withPlayer) {
		// Scans every event class set and then the timer set, so a player counts as busy if any
		// registered quest involves them.
		if (questsToProcessEvent.streamResultValues(str -> str.anyMatch(map -> map.streamResultKeys(st -> st.anyMatch(q -> q.isPlayer(withPlayer)))))) {
			return true;
		}
		if (questsToProcessTimer.streamResultKeys(st -> st.anyMatch(q -> q.isPlayer(withPlayer)))) {
			return true;
		}
		return false;
	}

	public Set<AbstractQuest> copyQuestsToProcess(Class<? extends Event> event) {
		RWWeakHashMap<AbstractQuest, Object> toProcess = questsToProcessEvent.get(event);
		// Returns a copy, so callers can iterate while quests are registered or removed
		// concurrently.
		return toProcess == null ? NONE : toProcess.copyKeys();
	}

	public Set<AbstractQuest> copyQuestsToProcess(Event event, Player withPlayer) {
		RWWeakHashMap<Player, RWWeakHashMap<AbstractQuest, Object>> byPlayer = questsToProcessEventByPlayer.get(event.getClass());
		if (byPlayer == null) {
			return NONE;
		}
		RWWeakHashMap<AbstractQuest, Object> toProcess = byPlayer.get(withPlayer);
		return toProcess == null ? NONE : toProcess.copyKeys();
	}

	/**
	 * Merges through a set, so a quest shared by two of the given players appears once; list order
	 * is not defined, and an empty list is returned when nothing is registered for the event.
	 */
	public List<AbstractQuest> copyQuestsToProcess(Event event, Collection<Player> withOneOfPlayers) {
		RWWeakHashMap<Player, RWWeakHashMap<AbstractQuest, Object>> byPlayer = questsToProcessEventByPlayer.get(event.getClass());
		if (byPlayer == null) {
			return new ArrayList<>();
		}
		Set<AbstractQuest> result = new HashSet<>();
		for (Player withPlayer : withOneOfPlayers) {
			RWWeakHashMap<AbstractQuest, Object> toProcess = byPlayer.get(withPlayer);
			if (toProcess != null) {
				result.addAll(toProcess.copyKeys());
			}
		}
		return new ArrayList<>(result);
	}

	public Set<AbstractQuest> copyQuestsToProcessTimer() {
		return questsToProcessTimer.copyKeys();
	}

	// ----------------------------------------
	// Loading
	// ----------------------------------------

	public RWArrayList<Quest> consumeAwaitingPluginActiveSavingQuests(UUID player) {
		// Removes and returns the player's whole list, so each list is handed out once; null when
		// nothing is waiting.
		return awaitingPluginActiveSavingQuests.remove(player);
	}

	public void setAwaitingPluginActiveSavingQuests(UUID player, Quest quest) {
		// The per-player list is created on the first add and lives until consumed.
		awaitingPluginActiveSavingQuests.computeIfAbsent(player, key -> new RWArrayList<>(5)).add(quest);
	}

	/**
	 * The quest is first removed from every index, pruning per-player maps and event classes that
	 * become empty, and then re-registered only if it is running and not stopping; call this after
	 * a quest's state or branches change.
	 */
	public void refreshQuestToProcess(AbstractQuest quest) {
		logSpam(quest, null, null, () -> "Refreshing to process");
		// remove old
		questsToProcessTimer.remove(quest);
		questsToProcessEvent.iterateAndModify((eventClass, eventQuests, iter) -> {
			// remove returns non-null only when the quest was present, so sets that never held it
			// stay untouched even when empty.
			if (eventQuests.remove(quest) != null && eventQuests.isEmpty()) {
				iter.remove();
			}
		});
		questsToProcessEventByPlayer.iterateAndModify((eventClass, eventByPlayer, it1) -> {
			eventByPlayer.iterateAndModify((player, eventQuests, it2) -> {
				if (eventQuests.remove(quest) != null && eventQuests.isEmpty()) {
					it2.remove();
				}	
			});
			// The event class entry is dropped once no player is left under it.
			if (eventByPlayer.isEmpty()) {
				it1.remove();
			}
		});
		// add new
		if (!quest.isStopping() && quest.getState().isRunning()) {
			logSpam(quest, null, null, () -> "Refreshing to process : re-adding");
			Quest regularQuest = ObjectUtils.castOrNull(quest, Quest.class);
			// Wrapped so the flag can be read inside the branch lambdas below.
			WrapperBoolean timer = WrapperBoolean.of(false);
			// update ticks
			quest.updateNextProgressSync();
			// add to timer if has checkpoint restore conditions or a time limit
			if (questsToProcessTimer.containsKey(quest) == false) {
				ElementCheckpoint checkpoint = quest.getCheckpoint() != null ? quest.getCheckpoint().getElement(quest) : null;
				// Either the shared or the individual restore condition list being non-empty puts
				// the quest on the timer.
				if (checkpoint != null && (checkpoint.getRestoreConditions().getConditions().size() != 0 || checkpoint.getIndividualRestoreConditions().getConditions().size() != 0)) {
					questsToProcessTimer.put(quest, __VALUE);
					timer.set(true);
				} else if (regularQuest != null && regularQuest.getModel().getTimeLimit().readContains() && regularQuest.getModel().getTimeLimit().getDuration().parse(quest).orNull() != null) {
					questsToProcessTimer.put(quest, __VALUE);
					timer.set(true);
				}
			}
			// common branches
			quest.iterateBranches((key, branch) -> setToProcess(quest, branch, timer.get()));
			// individual branches
			if (regularQuest != null) {
				quest.iterateBranches((key, branch) -> setToProcess(quest, branch, timer.get()));
				regularQuest.iterateIndividualBranches((individual, name, branch) -> setToProcess(quest, branch, timer.get()));
			}
			// log
			if (questsToProcessTimer.containsKey(quest)) {
				logSpam(quest, null, null, () -> "Set to process : timer");
			}
		}
	}

	/**
	 * Branch waits or time limits always put the quest on the timer. For each object, event types
	 * register the quest under the event class globally and for each currently online player. The
	 * local timer flag stops the checks once set: if the first object is not event based, the
	 * quest is put on the timer and later objects only register events.
	 */
	private void setToProcess(AbstractQuest quest, Branch branch, boolean timer) {
		if (branch.getWaitTicks() > 0 || branch.getTimeLimitTicks() > 0) {
			questsToProcessTimer.put(quest, __VALUE);
		}
		for (AbstractElementQuestObject object : branch.getObjects(quest)) {
			// event aware
			QuestObjectTypeEvent typeEvent = ObjectUtils.castOrNull(object.getType(), QuestObjectTypeEvent.class);
			if (typeEvent != null) {
				questsToProcessEvent.computeIfAbsent(typeEvent.getEvent().getEventClass(), key -> new RWWeakHashMap<>(5, 1f)).put(quest, __VALUE);
				// Players are taken from this call, so a player who comes online later is not
				// indexed until the next refresh.
				quest.getOnlinePlayers().forEach(pl -> questsToProcessEventByPlayer.computeIfAbsent(typeEvent.getEvent().getEventClass(), key -> new RWWeakHashMap<>(5, 1f)).computeIfAbsent(pl, key -> new RWWeakHashMap<>(5, 1f)).put(quest, __VALUE));
				logSpam(quest, null, null, () -> "Set to process : event " + typeEvent.getEvent().getEventClass().getSimpleName());
			}
			// objects that need the timer
			if (timer == false) {
				if (typeEvent == null) {
					// A non-event object can only be checked on the timer.
					timer = true;
				} else if (object.getType().getId().contains("DIVERGE")) {
					timer = true;
				} else {
					ElementPositionStay positionStay = object.getElementAs("position_stay");
					// Event objects with a position_stay element that readContains also need the
					// timer.
					if (positionStay != null && positionStay.readContains()) {
						timer = true;
					} else {
						ElementQuestObject regularObject = ObjectUtils.castOrNull(object, ElementQuestObject.class);
						// A regular object with a non-empty update notify needs periodic updates
						// even when it is event driven.
						if (regularObject != null && regularObject.getUpdateNotify().isNotifyEmpty() == false) {
							timer = true;
						}
					}
				}
				// add to timer
				if (timer) {
					questsToProcessTimer.put(quest, __VALUE);
				}
			}
		}
	}

	//
	// cache
	//

	public RWHashMap<ElementActivator, Set<ElementModel>> getAutoActivatorsCache(Player player) {
		// Created empty on first access; cachePlayerModels fills it.
		return autoActivatorsCache.computeIfAbsent(player, key -> new RWHashMap<>(1, 1f));
	}

	public RWHashMap<ElementModel, Set<ElementGroup>> getModelsGroupsCache(Player player) {
		return modelsGroupsCache.computeIfAbsent(player, key -> new RWHashMap<>(1, 1f));
	}

	/**
	 * Both caches are cleared in place and rebuilt, skipping groups and models that have load
	 * errors.
	 */
	public void cachePlayerModels(Player player) {
		// init caches
		Map<ElementActivator, Set<ElementModel>> activatorsCache = autoActivatorsCache.compute(player, (key, cache) -> {
			if (cache != null) {
				cache.clear();
			}
			return cache == null ? new RWHashMap<>(1, 1f) : cache;
		});
		final Map<ElementModel, Set<ElementGroup>> groupsCache = modelsGroupsCache.compute(player, (key, cache) -> {
			if (cache != null) {
				cache.clear();
			}
			return cache == null ? new RWHashMap<>(1, 1f) : cache;
		});
		// groups cache
		ConfigQC.groups.values().forEach(group -> {
			if (group.getLoadErrors().isEmpty() == false) {
				return;
			}
			// A model listed in several groups maps to all of them.
			for (ElementModel model : group.getQuests().parseGeneric().orEmptyList()) {
				if (model.getLoadErrors().isEmpty()) {
					groupsCache.computeIfAbsent(model, key -> new HashSet<>()).add(group);
				}
			}
		});
		// activators cache
		final Replacer replacer = Replacer.justPlayer(player);
		ConfigQC.models.values().forEach(model -> {
			if (model.getLoadErrors().isEmpty() == false) {
				return;
			}
			for (ElementActivator activator : model.getActivators().parse(replacer).orEmptyList()) {
				// Only AUTO or POSITION activators are cached, and the break keeps only the first
				// such activator of each model, so a model is recorded under at most one
				// activator.
				if (activator.getType().equals(ActivatorTypes.inst().AUTO) || activator.getType().equals(ActivatorTypes.inst().POSITION)) {
					activatorsCache.computeIfAbsent(activator, key -> new HashSet<>()).add(model);
					break;
				}
			}
		});
	}

	// ----------------------------------------
	// Block tracker
	// ----------------------------------------

	public boolean wasIgnitedByPlayer(BlockState block) {
		PositionCache<Object> cache = playerIgnitedBlocks.get(block.getWorld().getName());
		if (cache != null && cache.contains(block)) {
			return true;
		}
		return false;
	}

	public void setIgnitedByPlayer(BlockState block) {
		// Indexed by world name; the value is the sentinel, since only presence matters.
		playerIgnitedBlocks.computeIfAbsent(block.getWorld().getName(), key -> new PositionCache<>()).add(block, __VALUE);
	}

	public void removeIgnitedByPlayer(Block block) {
		PositionCache<Object> cache = playerIgnitedBlocks.get(block.getWorld().getName());
		if (cache != null) {
			cache.remove(block);
		}
	}

	// ----------------------------------------
	// Log spam
	// ----------------------------------------

	public boolean isLogSpam(Player player) {
		return logSpam.contains(player);
	}

	public boolean toggleLogSpam(Player player) {
		// add returns false when the player is already enabled, so a second call disables them;
		// the result is the new state.
		if (logSpam.add(player)) {
			return true;
		} else {
			logSpam.remove(player);
			return false;
		}
	}

	/**
	 * With specificPlayer set, logs only to that player; otherwise to each online player of the
	 * quest; nothing happens when both are null. The message supplier runs only after doLogSpam
	 * finds the player enabled.
	 */
	public void logSpam(AbstractQuest quest, Event event, Player specificPlayer, ThrowableSupplier<String> messageBuilder) {
		if (specificPlayer != null) {
			// prevent move event spam
			if (event != null && event instanceof PlayerMoveEvent) {
				// The first move event for a player only stores the current time, so delay is 0
				// and it is skipped; a later one at +3000 ms is skipped, one at +6000 ms is logged
				// and resets the time. This runs before the enabled check, so times are tracked
				// for every player.
				long delay = System.currentTimeMillis() - lastPlayerMoveEventSpam.computeIfAbsent(specificPlayer, key -> System.currentTimeMillis());
				if (delay < 5000L) {
					return;
				}
				lastPlayerMoveEventSpam.put(specificPlayer, System.currentTimeMillis());
			}
			// log for player
			doLogSpam(quest, specificPlayer, event, messageBuilder);
		} else if (quest != null) {
			quest.getOnlinePlayers().forEach(player -> doLogSpam(quest, player, event, messageBuilder));
		}
	}

	public void logSpam(AbstractQuest quest, Event event, Player specificPlayer, String message) {
		logSpam(quest, event, specificPlayer, () -> message);
	}

	private void doLogSpam(AbstractQuest quest, Player player, Event event, ThrowableSupplier<String> messageBuilder) {
		if (player == null || !isLogSpam(player)) {
			return;
		}
		try {
			// Line format is "[player/modelId] EventName : message", with the model and event
			// parts left out when null; exceptions from the supplier are caught so logging cannot
			// interrupt the caller.
			QuestCreator.inst().getLogSpamLogger().debug("[" + player.getName() + (quest == null ? "" : "/" + quest.getModelId()) + "]" + (event == null ? "" : " " + event.getClass().getSimpleName() + " :") + " " + messageBuilder.get());
		} catch (Throwable exception) {
			exception.printStackTrace();
		}
	}

	// ----------------------------------------
	// Scoreboards
	// ----------------------------------------

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	// ----------------------------------------
	// Coop
	// ----------------------------------------

	public Coop getCoop(Player player) {
		// First coop where the player is the leader or in the party's coop set; null if none.
		return coops.findFirst(coop -> coop.getParty().getLeader().equals(player) || coop.getParty().getCoop().contains(player)).orElse(null);
	}

	public Coop getCoop(Party party) {
		return coops.findFirst(coop -> coop.getParty().equals(party)).orElse(null);
	}

	public Coop getCoopWhereInvited(Player player) {
		return coops.findFirst(coop -> coop.getInvited().contains(player.getUniqueId())).orElse(null);
	}

	public Coop createCoop(Party party, ElementModel model, QuestStartCause cause) {
		// The coop starts with a new Party holding only the leader, and the other members go
		// through attemptToJoinCoop below instead of being copied over.
		Coop coop = new Coop(new Party(party.getLeader()), model, cause);
		coops.add(coop);
		// gui
		coop.getGuiLeader().openFor(party.getLeader(), null);
		// messages
		TextQC.messageCoopCreateLeader
		.replace("{quest}", () -> model.getDisplayName().parse(party).orNull())
		.replace("{max}", () -> model.getMaxPlayers().parse(party).orElse(1))
		.send(party.getLeader());
		// join coop
		party.getCoop().forEach(coopPlayer -> CoopUtils.attemptToJoinCoop(coop, coopPlayer, true));
		// end
		return coop;
	}

	public void unregisterCoop(Coop coop) {
		// Removed from the list before both GUIs are deactivated, so lookups no longer find it.
		coops.remove(coop);
		coop.getGuiLeader().deactivate(true);
		coop.getGuiCoop().deactivate(true);
	}

	// ----------------------------------------
	// Queue
	// ----------------------------------------

	public Set<String> copyQueuedModels() {
		return questQueue.copyKeys();
	}

	public RWLowerCaseHashMap<RWArrayList<QueuedQuest>> getQuestQueues() {
		// Returns the live map, not a copy.
		return questQueue;
	}

	public RWArrayList<QueuedQuest> getQuestQueue(String modelId) {
		return questQueue.get(modelId);
	}

	public void iterateQueuedQuests(String modelId, Consumer<QueuedQuest> consumer) {
		RWArrayList<QueuedQuest> queue = getQuestQueue(modelId);
		if (queue != null) {
			queue.forEach(consumer);
		}
	}

	public QueuedQuest getFirstQueuedQuest(ElementModel model) {
		// computeIfAbsent leaves an empty list registered for a model with no queue; the result is
		// null when the queue is empty.
		return questQueue.computeIfAbsent(model.getId(), s -> new RWArrayList<>(5)).findFirst().orElse(null);
	}

	public int countQueue(ElementModel model) {
		return questQueue.computeIfAbsent(model.getId(), s -> new RWArrayList<>(5)).size();
	}

	// queue util

	public int getQueuedQuestPosition(QueuedQuest quest) {
		// One-based position, or 0 when the quest is not in its model's queue because indexOf
		// gives -1.
		return getQuestQueue(quest.getModel().getId()).indexOf(quest) + 1;
	}

	public int getQueuedQuestSize(String modelId) {
		return getQuestQueue(modelId).size();
	}

	public QueuedQuest getQueuedQuest(Player player) {
		// Checks each model's queue and returns the first queued quest whose party contains the
		// player; which model wins follows map iteration order.
		return questQueue.streamResult(s -> s.map(entry -> {
			return entry.getValue().streamResult(s2 -> s2.filter(quest -> quest.getParty().getAllPlayers().contains(player)).findFirst().orElse(null));
		}).filter(opt -> opt != null).findFirst().orElse(null));
	}

	public QueuedQuest getQueuedQuest(Party party) {
		return questQueue.streamResult(s -> s.map(entry -> {
			return entry.getValue().streamResult(s2 -> s2.filter(quest -> quest.getParty().equals(party)).findFirst().orElse(null));
		}).filter(opt -> opt != null).findFirst().orElse(null));
	}

	/**
	 * With failCount 0 the quest is appended. With failCount 2 the offset is 10: in a queue of 4
	 * it is appended at position 5, and in a queue of 15 it is inserted at index 10, position 11.
	 * The event reports the one-based position.
	 */
	public void queueQuest(QueuedQuest quest) {
		// remove if previously in queue
		dequeueQuest(quest);
		// add
		RWArrayList<QueuedQuest> queue = questQueue.computeIfAbsent(quest.getModelId(), s -> new RWArrayList<>(5));
		int offset = quest.getFailCount() * 5;
		if (offset == 0 || offset >= queue.size()) {
			queue.add(quest);
			Bukkit.getPluginManager().callEvent(new QueueChangePositionEvent(quest, queue.size()));
		} else {
			queue.add(offset, quest);
			Bukkit.getPluginManager().callEvent(new QueueChangePositionEvent(quest, offset + 1));
		}
	}

	/**
	 * Returns the former zero-based index, or -1. A position 0 event fires whenever the model has
	 * a queue, even if the quest was not in it, and an emptied queue is removed from the map.
	 */
	public int dequeueQuest(QueuedQuest quest) {
		RWArrayList<QueuedQuest> list = getQuestQueue(quest.getModelId());
		if (list != null) {
			int index = list.indexOf(quest);
			if (index != -1) {
				list.remove(index);
			}
			if (list.isEmpty()) {
				questQueue.remove(quest.getModelId());
			}
			Bukkit.getPluginManager().callEvent(new QueueChangePositionEvent(quest, 0));
			return index;
		}
		return -1;
	}

	// ----------------------------------------
	// Complex functional quests
	// ----------------------------------------

	public RWLowerCaseHashMap<FunctionalQuest> getFunctionalQuests(Player player) {
		// Per-player map of functional quests by model id, created on demand.
		return functionalQuests.computeIfAbsent(player, key -> new RWLowerCaseHashMap<>(5, 1f));
	}

	public Optional<FunctionalQuest> getFunctionalQuest(Player player, String modelId) {
		return Optional.of(getFunctionalQuests(player).get(modelId));
	}

	public void addFunctionalQuest(FunctionalQuest quest) {
		// Add and remove both key by the online leader, so an entry is removed only if the leader
		// is the same at both times.
		functionalQuests.computeIfAbsent(quest.getOnlineLeader(), key -> new RWLowerCaseHashMap<>(5, 1f)).put(quest.getModelId(), quest);
	}

	public void removeFunctionalQuest(FunctionalQuest quest) {
		functionalQuests.computeIfAbsent(quest.getOnlineLeader(), key -> new RWLowerCaseHashMap<>(5, 1f)).remove(quest.getModelId());
	}

	// ----------------------------------------
	// Access
	// ----------------------------------------

	public static WorkerQC inst() {
		// Static access through the plugin instance's worker.
		return QuestCreator.inst().getWorker();
	}

}
