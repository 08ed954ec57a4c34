/*
 * Holds one user record per player UUID and creates a fresh record when a joining player has none
 * stored. Records are stored as JSON files under data_v6/users/ or as MySQL rows. A join goes
 * through pullElementOrCreate, which stores the join event and fetches the user at once or from a
 * retry task once the board is initialized. pulledElement then hands out awaiting end effects and
 * pool and group rewards, starts functional quests and calls pullQuests. pullQuests loads the
 * uncached active quests and then restores checkpoints, auto-starts quests and replays the stored
 * join event. beforeDisposeCacheElement runs the other way when a user leaves the cache, disposing
 * that user's quests unless other online participants keep them.
 */
package com.calnorex.questcreator.data.user;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.data.Query;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.data.board.keyed.UniKeyedBoardRemote;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.reflection.Reflection;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.data.quest.DiscardReason;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;
import com.calnorex.questcreator.lib.checkpoint.CheckpointRestoreType;
import com.calnorex.questcreator.lib.coop.CoopUtils;
import com.calnorex.questcreator.lib.functional.ElementFunctionalModel;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.journal.JournalUtils;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.pool.PoolUtils;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStart;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStop;
import com.calnorex.questcreator.lib.quest.QuestUtilsProgress;
import com.calnorex.questcreator.lib.queue.QueuedQuest;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;

public class BoardUsersQC extends UniKeyedBoardRemote<UUID, UserQC> {

	/**
	 * instance is assigned only in the constructor, so inst() returns null until a board has been
	 * built, and building a second board replaces the first.
	 */
	private static BoardUsersQC instance = null;
	public static BoardUsersQC inst() {
		return instance;
	}

	// join events
	private RWHashMap<UUID, PlayerJoinEvent> joinEvents = new RWHashMap<>(0, 1f);

	// table name
	private final String TABLE_NAME = getId();

	/**
	 * Field initializers such as TABLE_NAME run after this super call returns, so getId() there is
	 * called on the already-constructed base board.
	 */
	public BoardUsersQC() {
		super(QuestCreator.inst(), "questcreator_users_v6", UserQC.class, 20);
		instance = this;
	}

	// -------------------------------------------------
	// Pull & create
	// -------------------------------------------------

	public void pullElementOrCreate(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// The event is stored before any loading so that pullQuests' callback can later remove it
		// and replay PLAYER_JOIN progress for this player.
		joinEvents.put(player.getUniqueId(), event);
		if (this.isInitialized()) {
			doPullElementOrCreate(event);
		} else {
			// retry until the board is initialized or the player leaves
			LogUtils.log(LogType.USER_CONNECTED_BOARD_NOT_LOADED, player);
			// The task name includes the player name, so each player has one retry task. It stops
			// itself when the player goes offline or once the pull has started.
			QuestCreator.inst().registerTask("pull_player_" + player.getName(), true, 10, () -> {
				// The offline check comes first, so a player who left before the board was
				// initialized is never pulled and their task simply stops.
				if (!player.isOnline()) {
					QuestCreator.inst().stopTask("pull_player_" + player.getName());
				} else if (this.isInitialized()) {
					LogUtils.log(LogType.USER_PULLED_AFTER_BOARD_LOADING, player);
					// The task is stopped before pulling so that a later run of the repeating task
					// cannot start a second pull for the same player.
					QuestCreator.inst().stopTask("pull_player_" + player.getName());
					doPullElementOrCreate(event);
				}
			});
		}
	}

	private void doPullElementOrCreate(PlayerJoinEvent event) {
		Runnable pull = () -> this.fetchValue(event.getPlayer().getUniqueId(), null, null, false, true);
		if (QuestCreator.inst().getBungeeHandler() == null) {
			pull.run();
		} else {
			// Without a BungeeCord handler the fetch runs at once on the calling thread; with one
			// it is run asynchronously after ConfigQC.bungeecordDataLoadDelayTicks.
			QuestCreator.inst().operateAsyncLater(() -> pull.run(), null, ConfigQC.bungeecordDataLoadDelayTicks);
		}
	}

	// -------------------------------------------------
	// Methods
	// -------------------------------------------------

	@Override
	protected void onInitialized() {
		// pull online players
		if (QuestCreator.inst().wereElementsLoaded()) {
			// If elements were not loaded yet, online players are not pulled from this hook.
			pullOnline();
		}
	}

	public void pullOnline() {
		// Only online players without a cached user are requested, so users already in the cache
		// are not reloaded.
		Set<KeyReference<UUID>> keys = PlayerUtils.getOnlineStream().filter(pl -> this.getCachedValue(pl.getUniqueId()) == null).map(pl -> KeyReference.of(pl.getUniqueId())).collect(Collectors.toSet());
		this.pullElements(BukkitThread.ASYNC, keys, null);
	}

	@Override
	protected void pulledElement(BukkitThread thread, KeyReference<UUID> reference, UserQC usr) {
		if (usr == null) {
			LogUtils.log(LogType.USER_FETCHED, Bukkit.getOfflinePlayer(reference.getKey()), "no value ; created it");
			// A null value means nothing was stored for this UUID; a new UserQC is put on the
			// board and the rest of the method continues with it, so a first-time player still
			// gets functional quests and quest pulling.
			this.putValue(reference.getKey(), usr = new UserQC(reference.getKey()), null, true);
		} else {
			LogUtils.log(LogType.USER_FETCHED, Bukkit.getOfflinePlayer(reference.getKey()), "active quests " + usr.getActiveQuests().toTextString(", ", "="));
		}

		// usr is reassigned above, so this final copy is what the lambdas below capture.
		final UserQC user = usr;
		Player player = Bukkit.getPlayer(reference.getKey());
		// Everything below needs an online Player; for an offline UUID the user is only loaded or
		// created.
		if (player != null) {
			// models
			WorkerQC.inst().cachePlayerModels(player);
			// journal
			QuestCreator.inst().operateSync(() -> JournalUtils.attemptGive(player));
			// replacer
			Replacer replacer = Replacer.justPlayer(player);
			List<Player> plList = CollectionUtils.asList(player);
			// end model objects
			user.consumeAwaitingEndObjects().forEach((modelId, endType) -> {
				ElementModel model = ConfigQC.models.getElement(modelId).orNull();
				// End effects run only when the model still exists and the history has a matching
				// latest element; entries whose model was removed are skipped.
				QuestHistoryElement historyElement = model == null ? null : user.getQuestHistory().getLatestElement(modelId, CollectionUtils.asList(endType.getA()), endType.getB());
				if (historyElement != null) {
					model.getEndObjects().getElement(endType.getA()).ifPresentDo(objects -> {
						// Instant effects are performed on the main thread through operateSync,
						// one task per end-object group.
						QuestCreator.inst().operateSync(() -> {
							for (QuestObjectNode object : objects.values()) {
								object.getActualValue().attemptToPerformInstantEffects(plList, replacer, model, null, historyElement, endType.getA(), null);
							}
						});
					});
				}
			});
			// pool rewards
			user.consumeAwaitingPoolRewards().forEach((poolId, streak) -> {
				ElementPool pool = ConfigQC.pools.getElement(poolId).orNull();
				if (pool != null) {
					QuestCreator.inst().operateSync(() -> pool.getRewards().give(pool, streak, player, replacer));
				}
			});
			// group rewards
			user.consumeAwaitingGroupRewards().forEach(poolId -> {
				ElementGroup group = ConfigQC.groups.getElement(poolId).orNull();
				if (group != null) {
					QuestCreator.inst().operateSync(() -> group.getRewards().give(player, replacer));
				}
			});
			// functionals
			for (ElementFunctionalModel model : ConfigQC.functionalModels.values()) {
				// Auto-start defaults to true when the value can't be parsed; a max completion
				// count of 0 or the default -1 means no limit. For example, with max 3 and 3
				// completions recorded, the model is skipped.
				if (model.getAutoStart().parse(replacer).orElse(true)) {
					int max = model.getMaxCompletions().parse(replacer).orElse(-1);
					if (max > 0 && user.getFunctionalQuestCompletions(model.getId()) >= max) continue;
					QuestUtilsFlowStart.doStartQuest(player, model);
				}
			}
			// quests
			pullQuests(thread, user, null);
		}
	}

	public void pullQuests(BukkitThread thread, UserQC user, Runnable callback) {
		String detailedLog = "";
		// Quests the worker held for this user are put into BoardQuests' cache first, so the
		// filter below does not fetch them again.
		List<Quest> awaitingPluginActive = WorkerQC.inst().consumeAwaitingPluginActiveSavingQuests(user.getUniqueId());
		if (awaitingPluginActive != null) {
			awaitingPluginActive.forEach(q -> BoardQuests.inst().putInCache(q));
		}
		// Only active quest UUIDs missing from the BoardQuests cache are fetched.
		Set<KeyReference<UUID>> questsToFetch = user.getActiveQuests().streamResultValues(stream -> stream.filter(questUUID -> BoardQuests.inst().getCachedValue(questUUID) == null).map(questUUID -> KeyReference.of(questUUID)).collect(Collectors.toSet()));
		detailedLog += "\n- user active quests : " + user.getActiveQuests().toTextString(", ", "=");
		detailedLog += "\n- filtered (non-cached) : " + StringUtils.toTextString(", ", questsToFetch.stream().map(k -> k.getKey().toString()));
		LogUtils.log(LogType.USER_QUESTS_FETCHING, Bukkit.getOfflinePlayer(user.getUniqueId()), detailedLog);

		Runnable pullCallback = () -> {
			String detailedLogCallback = "";
			for (KeyReference<UUID> ref : questsToFetch) {
				detailedLogCallback += "\n- " + ref.getKey();
				// After the pull, a discarded quest is cleaned from the user only when its reason
				// requires it, while a quest that is present gets fixPlayerIfEmpty for this user.
				DiscardReason reason = BoardQuests.inst().getDiscardReason(ref.getKey());
				if (reason != null) {
					// The warning looks up the active-quest key mapped to this UUID and prints
					// "null" when no key matches.
					if (reason.equals(DiscardReason.DISCARDED_BY_BOARD)) QuestCreator.inst().getMainLogger().warning("Board discarded quest " + user.getActiveQuests().streamResult(stream -> stream.filter(e -> e.getValue().equals(ref.getKey())).findFirst().map(e -> e.getKey())).orElse("null") + "/" + ref.getKey() + " for player " + Bukkit.getOfflinePlayer(user.getUniqueId()).getName() + "/" + user.getUniqueId());
					detailedLogCallback += " | discarded for " + reason.toString();
					if (reason.mustClean()) {
						detailedLogCallback += " | cleaning";
						user.cleanQuest(ref.getKey());
					}
				} else {
					detailedLogCallback += " | NOT discarded";
					Quest quest = BoardQuests.inst().getCachedValue(ref);
					if (quest != null) {
						detailedLogCallback += " | is present, " + quest.getModelId();
						quest.fixPlayerIfEmpty(user.getUniqueId());
					} else {
						detailedLogCallback += " | is NOT present";
					}
				}
			}
			// clean last progressed quests
			user.cleanLastProgressedQuests();
			// auto start & attempt process
			Player player = Bukkit.getPlayer(user.getUniqueId());
			if (player != null) {
				// restore quests checkpoints (restore_on_connect), as the respawn restores restore_on_respawn
				QuestCreator.inst().operateSync(() -> user.getCachedActiveQuests().forEach(quest -> {
					if (quest.getCheckpoint() != null) {
						CheckpointRestoreType restoreType = quest.getCheckpoint().getElement(quest).getRestoreOnConnect().parse(quest).orNull();
						if (restoreType != null) {
							quest.getCheckpoint().restore(quest, restoreType);
						}
					}
				}));
				QuestUtilsFlowStart.autoStartQuests(player);
				PoolUtils.attemptProcessAll(player);
				// Removing the event means the join progress is replayed at most once; a pull
				// started from pullOnline finds no stored event and replays nothing.
				PlayerJoinEvent joinEvent = joinEvents.remove(user.getUniqueId());
				if (joinEvent != null) {
					WorkerQC.inst().copyQuestsToProcess(joinEvent, player).forEach(questToProgress -> QuestUtilsProgress.progressAttemptQuest(questToProgress, EventRegistry.inst().PLAYER_JOIN, joinEvent, joinEvent.getPlayer()));
				}
				// add to group scoreboard
				WorkerQC.inst().getScoreboardManager().start(player);
			}

			LogUtils.log(LogType.USER_QUESTS_FETCHED, Bukkit.getOfflinePlayer(user.getUniqueId()), detailedLogCallback);
			// The caller's callback runs only after quest checks, auto-start and join replay have
			// finished.
			if (callback != null) {
				callback.run();
			}
		};

		// With nothing to fetch, the callback runs at once on the current thread; otherwise it
		// runs once BoardQuests has finished pulling.
		if (questsToFetch.isEmpty()) {
			pullCallback.run();
		} else {
			BoardQuests.inst().pullElements(thread, questsToFetch, () -> {
				// refresh player cache of all pulled quests
				user.getCachedActiveQuests().forEach(q -> {
					// Only quests fetched by this call get their players cache refreshed, matched
					// by a KeyReference built from each quest's UUID.
					if (questsToFetch.contains(KeyReference.of(q.getUniqueId()))) q.refreshPlayersCache(true);
				});
				// callback
				pullCallback.run();
			});
		}
	}

	@Override
	protected void beforeDisposeCacheElement(BukkitThread thread, KeyReference<UUID> reference, UserQC user) {
		// A null user has no quests or player state to dispose.
		if (user == null) return;

		String detailedLog = "\n- must dispose quests";
		Set<KeyReference<UUID>> questsReferences = new HashSet<>();
		for (Quest quest : user.getCachedActiveQuests()) {
			// other online participants
			List<Player> online = quest.getPlayers().stream().map(pl -> Bukkit.getPlayer(pl)).filter(pl -> pl != null && !pl.getUniqueId().equals(user.getUniqueId())).collect(Collectors.toList());
			// other participants are online and the user isn't the leader or the quest isn't disposed on leader disconnect : keep the quest
			if (online.isEmpty() == false && (quest.getLeader().equals(user.getUniqueId()) == false || quest.getModel().getDisposeOnLeaderDisconnect().parseGeneric().orElse(true) == false)) {
				detailedLog += " | " + quest.getModelId() + " (" + quest.getUniqueId() + "), NOT disposing, " + online.size() + "/" + quest.getLeader().equals(user.getUniqueId()) + "/" + quest.getModel().getDisposeOnLeaderDisconnect().parseGeneric().orElse(true);
				// Under BungeeCord, kept quests are recorded against the leaving UUID in
				// mightDisposeQuestsIfLeaderReconnect.
				BungeeHandler.ifPresentDo(bungee -> bungee.mightDisposeQuestsIfLeaderReconnect.computeIfAbsent(reference.getKey(), __ -> new HashSet<>()).add(KeyReference.of(quest.getUniqueId())));
			}
			// otherwise, dispose the quest
			else {
				questsReferences.add(KeyReference.of(quest.getUniqueId()));
				detailedLog += " | " + quest.getModelId() + " (" + quest.getUniqueId() + ")";
			}
			// refresh players cache
			QuestCreator.inst().operateAsyncLater(() -> quest.refreshPlayersCache(true), 5L);
		}

		LogUtils.log(LogType.USER_DISPOSING_QUESTS, Bukkit.getOfflinePlayer(reference.getKey()), detailedLog);
		// All quests chosen for disposal are handed to BoardQuests in one batch, and completion is
		// logged from its callback.
		BoardQuests.inst().disposeCacheElements(thread, questsReferences, () -> LogUtils.log(LogType.USER_DISPOSED_QUESTS, Bukkit.getOfflinePlayer(reference.getKey())));

		// remove player from queue, party, etc.
		Player player = Bukkit.getPlayer(reference.getKey());
		// The remaining cleanup needs an online Player, so when the player is already gone, coop,
		// queue, journal, scoreboard and functional quests are left untouched here.
		if (player == null) return;
		CoopUtils.quitCoop(player, null);
		QueuedQuest quest = WorkerQC.inst().getQueuedQuest(player);
		// The queue-leave message is sent to the whole party only when dequeueQuest does not
		// return -1.
		if (quest != null && WorkerQC.inst().dequeueQuest(quest) != -1) {
			TextQC.messageQueueLeave.replace("{quest}", () -> quest.getModel().getDisplayName().parse(quest).orNull()).send(quest.getParty().getAllPlayers());
		}
		// remove from journal
		JournalUtils.remove(player);
		// stop group scoreboard
		WorkerQC.inst().getScoreboardManager().stop(player);
		// stop functional quests
		WorkerQC.inst().getFunctionalQuests(player).copyValues().forEach(q -> QuestUtilsFlowStop.stopQuest(q, false));
	}

	@Override
	protected void beforePushElements(BukkitThread thread, Set<KeyReference<UUID>> references) {
		for (KeyReference<UUID> ref : references) {
			// Only users still in the cache are logged before the push.
			UserQC.forCached(ref.getKey(), user -> {
				LogUtils.log(LogType.USER_PUSHING, Bukkit.getOfflinePlayer(ref.getKey()), user);
			});
		}
	}

	@Override
	protected void disposedCacheElement(KeyReference<UUID> reference) {
		LogUtils.log(LogType.USER_DISPOSED, Bukkit.getOfflinePlayer(reference.getKey()));
	}

	// -------------------------------------------------
	// JSON
	// -------------------------------------------------

	@Override
	public File getRoot() {
		return QuestCreator.inst().getDataFile("data_v6/users/");
	}

	@Override
	public File getFile(UUID key) {
		// getKey reverses this mapping by reading the UUID from the file's simple name.
		return QuestCreator.inst().getDataFile("data_v6/users/" + key + ".json");
	}

	@Override
	public UUID getKey(File file) {
		return ObjectUtils.uuidOrNull(FileUtils.getSimpleName(file));
	}

	@Override
	protected void remotePullAllJson() throws Throwable {
		// Bulk loading throws UnsupportedOperationException for JSON and MySQL alike; this board
		// loads users by key through pullElements.
		throw new UnsupportedOperationException();
	}

	// -------------------------------------------------
	// MySQL
	// -------------------------------------------------

	@Override
	protected void remoteInitMySQL() throws Throwable {
		// One row per user: the UUID as 36-character text is the primary key and the serialized
		// user JSON goes in data.
		GCore.inst().getMySQLConnector().performUpdateQuery(getPlugin(), getLogger(), "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ "user_uuid CHAR(36) NOT NULL,"
				+ "data LONGTEXT NOT NULL,"
				+ "PRIMARY KEY(user_uuid)"
				+ ") ENGINE=InnoDB DEFAULT CHARSET = 'utf8';");
	}

	@Override
	protected void remotePullAllMySQL() throws Throwable {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void remotePullElementsMySQL(Set<KeyReference<UUID>> references) throws Throwable {
		// A single SELECT covers all requested keys, and the same query text is logged for each
		// player.
		Query query = Query.buildSelectKeysIn(TABLE_NAME, "user_uuid", references);

		String playerLog = query.logToString();
		for (KeyReference<UUID> reference : references) {
			LogUtils.log(LogType.USER_QUERY_FETCH, Bukkit.getOfflinePlayer(reference.getKey()), playerLog);
		}

		GCore.inst().getMySQLConnector().performGetQuery(getPlugin(), getLogger(), query, set -> {
			while (set.next()) {
				UUID uuid = UUID.fromString(set.getString("user_uuid"));
				String rawData = set.getString("data");
				getLogger().info("Read user :\n- " + uuid.toString() + "\n- " + rawData);

				LogUtils.log(LogType.USER_QUERY_FETCH_RESULT, Bukkit.getOfflinePlayer(uuid), "Read user :\n- " + uuid.toString() + "\n- " + rawData);

				try {
					UserQC user = QuestCreator.inst().getGson().fromJson(rawData, UserQC.class);
					// A null result from Gson skips the row, and the loop goes on with the next
					// one.
					if (user == null) {
						getLogger().warning("Found invalid user data for '" + uuid + "' in database, skipped it");
						continue;
					}
					// Parsed users are written straight into the cache; a key with no row gets no
					// entry here.
					this.cache.put(uuid, user);
				} catch (Throwable exception) {
					// Syntax errors are logged with the UUID, while any other failure prints its
					// stack trace; in both cases the remaining rows are still read.
					if (Reflection.stackTraceContainsIgnoreCase(exception, "JsonSyntaxException")) {
						getLogger().error("Found invalid user data (syntax error) for '" + uuid + "' in database, skipped it", exception);
					} else {
						exception.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void remotePushElementsMySQL(Set<KeyReference<UUID>> refs) throws Throwable {
		if (refs.isEmpty()) return;
		// Each group from splitCollection(refs, 999) gets its own insert-or-update query, built
		// from each user's cached value serialized at push time.
		for (Collection<? extends KeyReference<UUID>> references : CollectionUtils.splitCollection(refs, 999)) {
			Query query = Query.buildInsertOrUpdatePair(TABLE_NAME, "user_uuid", "data", references, k -> QuestCreator.inst().getGson().toJson(getCachedValue(k.getKey())));
			GCore.inst().getMySQLConnector().performUpdateQuery(getPlugin(), getLogger(), query);
			for (KeyReference<UUID> reference : references) {
				LogUtils.log(LogType.USER_QUERY_PUSH, Bukkit.getOfflinePlayer(reference.getKey()), query.logToString(reference.getKey().toString()));
			}
		}
	}

	@Override
	protected void remoteDeleteElementsMySQL(Set<KeyReference<UUID>> references) throws Throwable {
		// An empty set returns early, so no DELETE with an empty key list is sent.
		if (references.isEmpty()) return;
		Query query = Query.buildDeleteKeysIn(TABLE_NAME, "user_uuid", references);
		GCore.inst().getMySQLConnector().performUpdateQuery(getPlugin(), getLogger(), query);
	}

}
