/*
 * Keeps quests in a cache keyed by quest UUID and stores them remotely, either as one JSON file
 * per quest or as rows of a MySQL table. The base board calls the hooks here as quests are pulled,
 * disposed and pushed. A pulled quest is checked for a known model and for its leader's presence;
 * if it is dropped, a reason is recorded. Otherwise its mobs are linked and it is resumed. Quests
 * are paused before they leave the cache, and only quests whose saving mode is ENABLED are pushed.
 * While a leader's UUID is marked as processing, the leader checks and the resume are skipped.
 */
package com.calnorex.questcreator.data.quest;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWHashSet;
import com.calnorex.gcore.lib.data.Query;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.data.board.keyed.UniKeyedBoardRemote;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.reflection.Reflection;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.BoardLocalQC;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.model.ModelSaving;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;

import java.io.File;
import java.io.FileReader;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.event.Listener;

public class BoardQuests extends UniKeyedBoardRemote<UUID, Quest> implements Listener {

	// ----------------------------------------
	// Instance
	// ----------------------------------------

	private static BoardQuests instance = null;

	/**
	 * Returns null until the constructor has run; each new instance replaces the previous one.
	 */
	public static BoardQuests inst() {
		return instance;
	}


	/**
	 * Filled only by pulledElement when it drops a quest, and read through getDiscardReason.
	 */
	private RWHashMap<UUID, DiscardReason> discardReasons = new RWHashMap<>(0, 1);
	/**
	 * Leaders whose quests are being processed elsewhere; for them pulledElement neither discards
	 * for an offline leader, nor asks through bungee, nor resumes.
	 */
	private RWHashSet<UUID> processingUserWithQuests = new RWHashSet<>(0);

	public BoardQuests() {
		// The id string also serves as the MySQL table name (TABLE_NAME); registering the
		// singleton here makes inst() usable from this point.
		super(QuestCreator.inst(), "questcreator_quests_v6", Quest.class, 20);
		instance = this;
	}

	// ----------------------------------------
	// Access
	// ----------------------------------------

	public List<Quest> getCacheValuesWithModel(String modelId) {
		// Matches model ids ignoring case and returns a new list built from the cached values.
		return cache.streamResultValues(stream -> stream.filter(q -> q.getModelId().equalsIgnoreCase(modelId)).collect(Collectors.toList()));
	}

	public DiscardReason getDiscardReason(UUID questUUID) {
		return discardReasons.get(questUUID);
	}

	public void markAsProcessingWithQuests(UUID userUUID, boolean mark) {
		if (mark) processingUserWithQuests.add(userUUID);
		else processingUserWithQuests.remove(userUUID);
	}

	// ----------------------------------------
	// Utils
	// ----------------------------------------

	public final void putInCache(Quest quest) {
		// Keyed by the quest's own UUID, so an already cached quest with that UUID is replaced.
		cache.put(quest.getUniqueId(), quest);
	}

	@Override
	protected void pulledElement(BukkitThread thread, KeyReference<UUID> reference, Quest quest) {
		// A null value, for example when valueFromJson gives up on a QuestError, is recorded as
		// DISCARDED_BY_BOARD.
		if (quest == null) {
			discardReasons.put(reference.getKey(), DiscardReason.DISCARDED_BY_BOARD);
			return;
		}

		LogUtils.log(LogType.QUEST_FETCHED, quest);

		ElementModel model = ConfigQC.models.getElement(quest.getModelId()).orNull();
		if (model == null) {
			// With bungee active and unknown models set to be skipped, the quest leaves the cache.
			// Otherwise it stays cached but is marked INVALID_MODEL, and getModel is called only
			// so its error message gets logged.
			if (QuestCreator.inst().getBungeeHandler() != null && ConfigQC.bungeecordSkipUnknownModels) {
				discardReasons.put(reference.getKey(), DiscardReason.BUNGEE_IGNORE_INVALID_MODEL);
				removeElementsFromCache(CollectionUtils.asSet(reference));
				return;
			}
			discardReasons.put(reference.getKey(), DiscardReason.INVALID_MODEL);
			try { quest.getModel(); } catch (Throwable ignored) { QuestCreator.inst().getMainLogger().error(ignored.getMessage()); }
			return;
		}

		// if quest can dispose on leader disconnect and leader is not online
		if (quest.getModel().getDisposeOnLeaderDisconnect().parse(quest).orElse(true) && quest.getOnlineLeader() == null && !processingUserWithQuests.contains(quest.getLeader())) {
			// An empty dispose setting counts as true, so the quest is dropped when its leader is
			// not online on this server and is not being processed.
			discardReasons.put(reference.getKey(), DiscardReason.LEADER_OFFLINE);
			removeElementsFromCache(CollectionUtils.asSet(reference));
			return;
		}

		// leader isn't online here : ask through bungee whether the coop quest can be loaded
		if (quest.getOnlineLeader() == null && !processingUserWithQuests.contains(quest.getLeader())) {
			// The quest is kept, and other servers are asked whether it may load. The UUID is sent
			// as its high and low longs, and it waits in awaitCoopQuestConfirmation until the
			// delayed task removes it after 300.
			BungeeHandler.ifPresentDo(bungee -> {
				bungee.awaitCoopQuestConfirmation.add(quest.getUniqueId());
				bungee.sendForward("QCCanLoadCoopQuest", (dataWriter, logList) -> {
					dataWriter.writeLong(quest.getUniqueId().getMostSignificantBits());
					dataWriter.writeLong(quest.getUniqueId().getLeastSignificantBits());
					logList.add(quest.getUniqueId().toString());
				});
				// stop awaiting the confirmation after a delay
				QuestCreator.inst().operateAsyncLater(() -> bungee.awaitCoopQuestConfirmation.remove(quest.getUniqueId()), null, 300L);
			});
		}

		// Registers each linked mob in the local board so that the entity's UUID resolves to this
		// quest.
		quest.getLinkedMobs().forEach(ent -> BoardLocalQC.inst().setLinkedQuestEntity(ent.getUniqueId(), quest.getUniqueId()));

		// While the leader is marked as processing, the quest is cached without being resumed.
		if (!processingUserWithQuests.contains(quest.getLeader()))
			QuestUtilsFlow.resumeQuest(quest);
	}

	@Override
	protected void beforeDisposeCacheElement(BukkitThread thread, KeyReference<UUID> reference, Quest quest) {
		if (quest != null) {
			// Pausing runs before the quest leaves the cache. Quests whose saving mode is
			// PLUGIN_ACTIVE (ENABLED when unset) are then handed to the worker under their
			// leader's UUID.
			QuestUtilsFlow.pauseQuest(quest);

			if (quest.getModel().getSaving().parseGeneric().orElse(ModelSaving.ENABLED).equals(ModelSaving.PLUGIN_ACTIVE) && WorkerQC.inst() != null)
				WorkerQC.inst().setAwaitingPluginActiveSavingQuests(quest.getLeader(), quest);
		}
	}

	// ----------------------------------------
	// Fetching
	// ----------------------------------------

	protected void beforePushElements(BukkitThread thread, Set<KeyReference<UUID>> references) {
		// Removes entries from the set being pushed, so uncached quests and quests whose saving
		// mode is not ENABLED (empty counts as ENABLED) are never written.
		CollectionUtils.iterate(references, (next, it) -> {
			Quest quest = this.getCachedValue(next);
			if (quest == null || !ModelSaving.ENABLED.equals(quest.getModel().getSaving().parse(quest).orElse(ModelSaving.ENABLED))) {
				it.remove();
			} else {
				LogUtils.log(LogType.QUEST_PUSHING, quest);
			}
		});
	}

    // ----------------------------------------
    // Json
    // ----------------------------------------

    public File getRoot() {
        return QuestCreator.inst().getDataFile("data_v6/quests/");
    }

    @Override
    public File getFile(UUID key) {
        // Same folder as getRoot; getKey reverses this by parsing the simple file name, giving
        // null when the name is not a UUID.
        return QuestCreator.inst().getDataFile("data_v6/quests/" + key + ".json");
    }

    @Override
    public UUID getKey(File file) {
        return ObjectUtils.uuidOrNull(FileUtils.getSimpleName(file));
    }

    /**
     * Bulk pulls are refused; quests load only by key.
     */
    protected void remotePullAllJson() throws Throwable { throw new UnsupportedOperationException(); }

    @Override
    protected Quest valueFromJson(FileReader reader) {
        // An error whose stack trace mentions QuestError yields null instead of failing the pull;
        // any other error is rethrown.
        try {
            return super.valueFromJson(reader);
        } catch (Throwable err) {
            if (Reflection.stackTraceContainsIgnoreCase(err, "QuestError"))
                return null;
            throw err;
        }
    }

    // ----------------------------------------
    // MySQL
    // ----------------------------------------

    private final String TABLE_NAME = getId();

    protected void remoteInitMySQL() throws Throwable {
        // One row per quest, with the UUID as a 36-character string and the primary key, and the
        // quest's Gson JSON in data.
        GCore.inst().getMySQLConnector().performUpdateQuery(getPlugin(), getLogger(), "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "quest_uuid CHAR(36) NOT NULL,"
                + "data LONGTEXT NOT NULL,"
                + "PRIMARY KEY(quest_uuid)"
                + ") ENGINE=InnoDB DEFAULT CHARSET = 'utf8';");
    }

    protected void remotePullAllMySQL() throws Throwable { throw new UnsupportedOperationException(); }

    protected void remotePullElementsMySQL(Set<KeyReference<UUID>> references) throws Throwable {
        // Each row goes straight into the cache. Null results and JSON syntax errors skip the row
        // with a warning; any other error is printed and the loop goes on with the next row.
        GCore.inst().getMySQLConnector().performGetQuery(getPlugin(), getLogger(), Query.buildSelectKeysIn(TABLE_NAME, "quest_uuid", references), set -> {
            while (set.next()) {
                UUID uuid = UUID.fromString(set.getString("quest_uuid"));
				String rawData = set.getString("data");
				getLogger().info("Read quest :\n- " + uuid.toString() + "\n- " + rawData);
                try {
                    Quest quest = QuestCreator.inst().getGson().fromJson(rawData, Quest.class);
                    if (quest == null) {
                        getLogger().warning("Found invalid quest data for '" + uuid + "' in database, skipped it :");
                        continue;
                    }
                    this.cache.put(uuid, quest);
                } catch (Throwable exception) {
                    if (Reflection.stackTraceContainsIgnoreCase(exception, "JsonSyntaxException")) {
                        getLogger().warning("Found invalid quest data (syntax error) for '" + uuid + "' in database, skipped it ;");
                        continue;
                    }
					exception.printStackTrace();
                }
            }
        });
    }

    protected void remotePushElementsMySQL(Set<KeyReference<UUID>> refs) throws Throwable {
        if (refs.isEmpty()) return;
        // Pushes in batches of at most 999 references per insert-or-update query; each value is
        // serialized from the cache while its query is built.
        for (Collection<? extends KeyReference<UUID>> references : CollectionUtils.splitCollection(refs, 999)) {
            Query query = Query.buildInsertOrUpdatePair(TABLE_NAME, "quest_uuid", "data", references, k -> QuestCreator.inst().getGson().toJson(getCachedValue(k.getKey())));
            GCore.inst().getMySQLConnector().performUpdateQuery(getPlugin(), getLogger(), query);
        }
    }

    protected void remoteDeleteElementsMySQL(Set<KeyReference<UUID>> references) throws Throwable {
        // An empty set sends no query.
        if (references.isEmpty()) return;
        Query query = Query.buildDeleteKeysIn(TABLE_NAME, "quest_uuid", references);
        GCore.inst().getMySQLConnector().performUpdateQuery(getPlugin(), getLogger(), query);
    }

}
