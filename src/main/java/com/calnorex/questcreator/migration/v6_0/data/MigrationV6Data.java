/*
 * Converts the old per-player and per-quest JSON files into the newer board files in one pass
 * driven by doMigrate. doMigrate first builds a Gson that reads locations either as text or as
 * objects, then runs the respawn-item step and the users-and-quests step, each under an operation
 * whose backup behavior is restore. The users-and-quests step reads every old file first. It then
 * turns each quest into either an active quest file or history elements for its players, and only
 * after that writes one user file for every player seen in either set. Any call to error during
 * the run sets the failed flag, and that flag keeps the old folder in place at the end.
 */
package com.calnorex.questcreator.migration.v6_0.data;

import com.calnorex.gcore.lib.concurrency.RWArrayList;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWHashSet;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseArrayList;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseHashMap;
import com.calnorex.gcore.lib.concurrency.RWLowerCaseLinkedHashMap;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.gcore.libs.com.google.gson.Gson;
import com.calnorex.gcore.libs.com.google.gson.GsonBuilder;
import com.calnorex.gcore.libs.com.google.gson.JsonDeserializer;
import com.calnorex.gcore.libs.com.google.gson.JsonObject;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.data.user.QuestHistory;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.QuestPools;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.checkpoint.Checkpoint;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestPath;
import com.calnorex.questcreator.lib.quest.QuestPathObject;
import com.calnorex.questcreator.lib.quest.QuestStartCause;
import com.calnorex.questcreator.lib.quest.QuestState;
import com.calnorex.questcreator.lib.quest.QuestStopCause;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * Moves an old (version 5) install's data into the version 6 boards' JSON files (the JSON back end).
 * <p>
 * The version 5 data (Gson's JSON of the V5 classes): data/users/UUID.json (V5QCUser, the player's UUID in the file
 * name), data/quests/UUID.json (V5Quest, running, paused or ended), data/disk.json (V5DiskBoard: items to give back on
 * respawn, each the item's settings as a map, "{type: DIAMOND, amount: 2, name: '&bGem'}", or its type). Locations are
 * "world,x,y,z[,yaw,pitch]"; waiting times and time limits of active objects are in seconds, -1 when unset; periods
 * are epoch milliseconds; an object's progression is "current/goal" or "part/current/goal,..." (after an optional
 * "...@"); a path element is "branch/object".
 * <p>
 * Written: data_v6/users/UUID.json (UserQC: settings, history, pools, variables, active quests), data_v6/quests/UUID.json
 * (each running or paused quest, with its branches, path and checkpoint), data_v6/local.json (respawn items). Ended
 * quests become their players' history elements; a model id of the old history that no ended quest stands for becomes
 * a success of unknown date. The old data folder is removed once all of it was migrated (the backup keeps it).
 */
public final class MigrationV6Data extends Migration {

	/**
	 * Folder of the old data, relative to the plug-in's folder; mustMigrate, both readers and the
	 * final delete all resolve paths under it.
	 */
	private static final String V5_FOLDER = "data";

	public MigrationV6Data() {
		super(QuestCreator.inst(), "v6_data");
	}

	@Override
	public boolean mustMigrate() {
		// Runs only if this migration was never made and at least one of the three old sources
		// exists; an install with none of them has nothing to move.
		return !wasMade() && (getPluginFile(V5_FOLDER + "/users").exists() || getPluginFile(V5_FOLDER + "/quests").exists() || getPluginFile(V5_FOLDER + "/disk.json").exists());
	}

	// ----- migrate

	private boolean failed = false;

	@Override
	protected void doMigrate() throws Throwable {
		// the quest path objects are written through their serializer, and new users read their default settings,
		// before the configuration is loaded
		SerializerQC.init();
		// Only a null map is replaced, so defaults that are already loaded stay as they are.
		if (ConfigQC.defaultUserSettings == null) ConfigQC.defaultUserSettings = new HashMap<>();
		// A location given as a string goes through Serializer.LOCATION; the object form reads
		// only world, x, y and z, so it keeps no yaw or pitch, and a world the server doesn't know
		// gives a null world.
		Gson gson = new GsonBuilder().registerTypeAdapter(Location.class, (JsonDeserializer<Location>) (json, type, context) -> {
			if (!json.isJsonObject()) return Serializer.LOCATION.deserialize(json.getAsString());
			JsonObject object = json.getAsJsonObject();
			return new Location(Bukkit.getWorld(object.get("world").getAsString()), object.get("x").getAsDouble(), object.get("y").getAsDouble(), object.get("z").getAsDouble());
		}).create();
		// Reset at each run, so a true left from an earlier run can't keep the old folder.
		failed = false;
		attemptOperation("migrate items to give back on respawn", BackupBehavior.RESTORE, () -> migrateDisk(gson));
		attemptOperation("migrate users and quests", BackupBehavior.RESTORE, () -> migrateUsersAndQuests(gson));
		// The old folder is deleted only when nothing was reported, not even one skipped file, so
		// anything left unread stays on disk.
		if (!failed) FileUtils.delete(getPluginFile(V5_FOLDER));
	}

	@Override
	public void error(String message) {
		// Every report counts as a failure, including the skip messages of the readers and
		// converters.
		failed = true;
		super.error(message);
	}

	private void migrateDisk(Gson gson) throws Throwable {
		File file = getPluginFile(V5_FOLDER + "/disk.json");
		// With no disk file, no local.json is written either.
		if (!file.exists()) return;
		V5DiskBoard disk = read(gson, file, V5DiskBoard.class);
		V6LocalBoard board = new V6LocalBoard();
		// A file that parses to null, or one with no respawn map, still produces an empty local
		// board.
		if (disk != null && disk.respawnGive != null) {
			disk.respawnGive.forEach((player, items) -> {
				List<ItemStack> built = new ArrayList<>();
				for (String raw : items) {
					// A raw value starting with '{' is JSON of the item's settings and is handed
					// over as a map; anything else is passed as the trimmed string, so " DIAMOND "
					// becomes "DIAMOND".
					ItemStack item = raw == null ? null : YMLConfiguration.parseItemStack(raw.trim().startsWith("{") ? gson.fromJson(raw, Map.class) : raw.trim());
					if (item == null) error("> Couldn't read item " + raw + " to give back to " + player + " on respawn, skipped it");
					else built.add(item);
				}
				// A player whose items all failed to parse gets no entry at all.
				if (!built.isEmpty()) board.respawnGive.put(player, built);
			});
		}
		File target = getPluginFile("data_v6/local.json");
		// Refuses to overwrite a local board that is already there; the exception fails this
		// operation, whose backup behavior is restore.
		if (target.exists()) throw new IllegalStateException("file " + target + " already exists");
		write(target, board, V6LocalBoard.class);
		// Counts players, not items; the plural "s" appears only above one, so zero is logged as
		// "0 player".
		log("> Migrated items to give back on respawn for " + board.respawnGive.size() + " player" + (board.respawnGive.size() > 1 ? "s" : ""));
		countMod();
	}

	private void migrateUsersAndQuests(Gson gson) throws Throwable {
		// read
		Map<UUID, V5QCUser> oldUsers = new LinkedHashMap<>();
		// The readers report and skip broken files instead of throwing, so this step goes on with
		// whatever could be read.
		readAll(gson, V5_FOLDER + "/users", V5QCUser.class, oldUsers::put);
		Map<UUID, V5Quest> oldQuests = new LinkedHashMap<>();
		// A quest's own uuid wins over its file name; if two files give the same uuid, only the
		// one read last is kept.
		readAll(gson, V5_FOLDER + "/quests", V5Quest.class, (uuid, quest) -> oldQuests.put(quest.uuid != null ? quest.uuid : uuid, quest));
		// quests : the running ones go to the quests board and their players' active quests, the ended ones to their history
		Set<UUID> players = new LinkedHashSet<>(oldUsers.keySet());
		Map<UUID, RWLowerCaseHashMap<UUID>> activeQuests = new HashMap<>();
		Map<UUID, List<QuestHistoryElement>> endedQuests = new HashMap<>();
		for (Map.Entry<UUID, V5Quest> entry : oldQuests.entrySet()) {
			V5Quest old = entry.getValue();
			List<UUID> questPlayers = playersOf(old);
			// Skipped quests still count in oldQuests.size() for the final log line.
			if (old.modelId == null || questPlayers.isEmpty()) {
				error("> Quest " + entry.getKey() + " has no model or no player, skipped it");
				continue;
			}
			players.addAll(questPlayers);
			// Any one sign of an end is enough: the ENDED state, a positive end date, a stop cause
			// or an end type; such a quest becomes history, never an active quest.
			if (old.state == QuestState.ENDED || old.ended > 0L || old.stopCause != null || old.endType != null) {
				// One element object is shared by all the quest's players; a missing stop cause
				// becomes PLUGIN, and endType derives the type when none was stored.
				QuestHistoryElement element = new QuestHistoryElement(old.modelId, questPlayers, followedPath(old.followedPath), old.started, old.ended, old.pauseTime, startCause(old.startCause), old.stopCause != null ? old.stopCause.getMapping() : QuestStopCause.PLUGIN, endType(old));
				questPlayers.forEach(player -> endedQuests.computeIfAbsent(player, k -> new ArrayList<>()).add(element));
			} else {
				RWLowerCaseHashMap<Branch> branches = branches(old.currentBranches, old.lastUpdate);
				// A running quest with no branch left is reported and dropped, and it gets no
				// history element either.
				if (branches.isEmpty()) {
					error("> Quest " + entry.getKey() + " (" + old.modelId + ") has no active branch, skipped it");
					continue;
				}
				// Fields with no old counterpart start as the empty maps built here or as false; a
				// missing state becomes PAUSED.
				Quest quest = new Quest(true, entry.getKey(), old.modelId, old.started, startCause(old.startCause), questPlayers, old.state != null ? old.state : QuestState.PAUSED, old.pauseTime, old.lastUpdate,
						new QuestPath(lastObject(old.lastPlayerObject), followedPath(old.followedPath)), branches, individualBranches(old.currentIndividualBranches, old.lastUpdate), new RWLowerCaseHashMap<>(5, 1f),
						checkpoint(old.savedCheckpoint, old.lastUpdate), old.cameraMode, new RWHashMap<>(10, 1f), linkedEntities(old.mobs), false);
				write(getPluginFile("data_v6/quests/" + entry.getKey() + ".json"), quest, Quest.class);
				// Keyed by model id, so a later active quest of the same model replaces an earlier
				// one in that player's map.
				questPlayers.forEach(player -> activeQuests.computeIfAbsent(player, k -> new RWLowerCaseHashMap<>(5, 1f)).put(old.modelId, entry.getKey()));
				countMod();
			}
		}
		// users
		for (UUID player : players) {
			// A player seen only in quests is built from an empty old user.
			V5QCUser old = oldUsers.getOrDefault(player, new V5QCUser());
			// Only the active quests, history, pools, variables and four toggles come from old
			// data; the other collections start empty and two flags are set to true.
			UserQC user = new UserQC(player, activeQuests.getOrDefault(player, new RWLowerCaseHashMap<>(5, 1f)), new RWArrayList<>(5), new RWLowerCaseHashMap<>(1, 1f), new RWLowerCaseHashMap<>(1, 1f), new RWLowerCaseArrayList(1),
					history(player, old.questHistory, endedQuests.getOrDefault(player, new ArrayList<>())), pools(old.poolData), variables(old.variables), new RWLowerCaseHashMap<>(1, 1f),
					old.journalToggle, true, old.actionbarToggle, old.bossbarToggle, old.scoreboardToggle, true);
			write(getPluginFile("data_v6/users/" + player + ".json"), user, UserQC.class);
			countMod();
		}
		// The quest count covers every quest read, including the skipped and ended ones.
		log("> Migrated " + players.size() + " user" + (players.size() > 1 ? "s" : "") + " and " + oldQuests.size() + " quest" + (oldQuests.size() > 1 ? "s" : ""));
	}

	// ----- files

	private <T> T read(Gson gson, File file, Class<T> type) throws Throwable {
		// The file is read as UTF-8 whatever the platform charset is; an empty file gives null,
		// which the callers treat as unreadable.
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			return gson.fromJson(reader, type);
		}
	}

	/** reads each file UUID.json of the folder; one that can't be read is reported and skipped */
	private <T> void readAll(Gson gson, String folder, Class<T> type, BiConsumer<UUID, T> consumer) {
		// Only names ending in .json are listed; a missing folder makes listFiles return null, and
		// then nothing is read.
		File[] files = getPluginFile(folder).listFiles((dir, name) -> name.endsWith(".json"));
		if (files == null) return;
		for (File file : files) {
			// The file name without its extension must be a UUID; any other name leaves uuid null
			// and the file is reported instead of read.
			UUID uuid = ObjectUtils.uuidOrNull(FileUtils.getSimpleName(file));
			try {
				T value = uuid == null ? null : read(gson, file, type);
				// A name that isn't a UUID and a file that parses to null both land here and are
				// reported by the catch below.
				if (value == null) throw new IllegalArgumentException("not a UUID.json file of data");
				consumer.accept(uuid, value);
			} catch (Throwable exception) {
				error("> Couldn't read " + file + " : " + exception + ", skipped it");
			}
		}
	}

	/** writes the value in the JSON of the plug-in's data boards */
	private void write(File file, Object value, Class<?> type) throws Throwable {
		FileUtils.reset(file);
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			// Written with the plug-in's Gson, not the reading Gson of doMigrate, which only adds
			// a location reader.
			getPlugin().getGson().toJson(value, type, writer);
		}
	}

	// ----- users

	private RWLowerCaseHashMap<String> variables(Map<String, String> old) {
		RWLowerCaseHashMap<String> variables = new RWLowerCaseHashMap<>(5, 1f);
		// Null values are dropped.
		if (old != null) old.forEach((id, value) -> { if (value != null) variables.put(id, value); });
		return variables;
	}

	/**
	 * Frames keep the start of the last period they were processed in (whole seconds); tokens are added up by token
	 * (model) id over every pool and frame.
	 */
	private QuestPools pools(Map<String, V5PoolData> old) {
		RWLowerCaseHashMap<QuestPools.PoolData> pools = new RWLowerCaseHashMap<>(5, 1f);
		RWLowerCaseHashMap<Integer> tokens = new RWLowerCaseHashMap<>(5, 1f);
		if (old != null) {
			old.forEach((poolId, pool) -> {
				RWLowerCaseHashMap<Long> lastFrames = new RWLowerCaseHashMap<>(5, 1f);
				if (pool != null && pool.frames != null) {
					pool.frames.forEach((frameId, frame) -> {
						if (frame == null) return;
						// Truncates the period start to whole seconds, for example 12345678
						// becomes 12345000.
						if (frame.lastPeriod != null && frame.lastPeriod.start > 0L) lastFrames.put(frameId, frame.lastPeriod.start / 1000L * 1000L);
						// Null, zero or negative counts are ignored; the rest add up across frames
						// and pools, so 2 in one frame and 3 in another give 5.
						if (frame.tokens != null) frame.tokens.forEach((modelId, count) -> { if (count != null && count > 0) tokens.put(modelId, tokens.getOrDefault(modelId, 0) + count); });
					});
				}
				// A pool with no kept frame period is left out; the second PoolData argument
				// always starts at 0.
				if (!lastFrames.isEmpty()) pools.put(poolId, new QuestPools.PoolData(lastFrames, 0));
			});
		}
		return new QuestPools(pools, tokens);
	}

	/**
	 * The old history's model ids, each the matching ended quest of the player if there's one left (else a success of
	 * unknown date), then the ended quests left, by end date.
	 */
	private QuestHistory history(UUID player, List<String> oldHistory, List<QuestHistoryElement> ended) {
		List<QuestHistoryElement> left = new ArrayList<>(ended);
		// Oldest end first, so each old history id below takes the earliest ended quest of its
		// model, and the leftovers follow in end order.
		left.sort(Comparator.comparingLong(QuestHistoryElement::getEnded));
		RWArrayList<QuestHistoryElement> elements = new RWArrayList<>(5);
		if (oldHistory != null) {
			for (String modelId : oldHistory) {
				if (modelId == null) continue;
				// Model ids match without regard to case; each ended quest is used at most once,
				// because a match is removed from left.
				QuestHistoryElement match = left.stream().filter(element -> element.getModelId().equalsIgnoreCase(modelId)).findFirst().orElse(null);
				if (match != null) left.remove(match);
				// An unmatched id becomes a success with zero dates, no path, only this player and
				// a PLUGIN start cause; for example, history [a, a] with one ended quest of a
				// gives that quest, then one success dated zero.
				elements.add(match != null ? match : new QuestHistoryElement(modelId, List.of(player), new ArrayList<>(), 0L, 0L, 0L, QuestStartCause.PLUGIN, V5StopCause.END_SUCCESS.getMapping(), QuestEndType.SUCCESS));
			}
		}
		elements.addAll(left);
		return new QuestHistory(elements);
	}

	// ----- quests

	/** the players in the order they joined (the leader first), then the other ones */
	private List<UUID> playersOf(V5Quest quest) {
		Set<UUID> players = new LinkedHashSet<>();
		// Join-order entries count only if they are still among the users, or if there is no users
		// map; entries that aren't UUIDs are dropped.
		if (quest.joinOrder != null) quest.joinOrder.stream().map(ObjectUtils::uuidOrNull).filter(Objects::nonNull).filter(uuid -> quest.users == null || quest.users.containsKey(uuid.toString())).forEach(players::add);
		// Users missing from the join order come after; the linked set keeps each player at its
		// first position.
		if (quest.users != null) quest.users.keySet().stream().map(ObjectUtils::uuidOrNull).filter(Objects::nonNull).forEach(players::add);
		return new ArrayList<>(players);
	}

	private QuestStartCause startCause(V5StartCause cause) {
		return cause != null ? cause.getMapping() : QuestStartCause.PLUGIN;
	}

	/** the end type, else the one the stop cause tells */
	private QuestEndType endType(V5Quest quest) {
		if (quest.endType != null) return quest.endType;
		if (quest.stopCause == V5StopCause.END_SUCCESS) return QuestEndType.SUCCESS;
		// A time limit counts as a failure; any other cause, or none, becomes a cancel.
		if (quest.stopCause == V5StopCause.END_FAIL || quest.stopCause == V5StopCause.TIME_LIMIT) return QuestEndType.FAIL;
		return QuestEndType.CANCEL;
	}

	private RWArrayList<QuestPathObject> followedPath(List<String> old) {
		RWArrayList<QuestPathObject> path = new RWArrayList<>(5);
		if (old != null) {
			for (String raw : old) {
				// Entries with fewer than two parts are dropped; "main/1/null/500" gives branch
				// main, object 1, a null third part and time 500, while "main/1" gives null and 0.
				String[] split = raw == null ? new String[0] : raw.split("/");
				if (split.length < 2) continue;
				// A fourth part that isn't a number leaves the time at 0.
				Long when = split.length >= 4 ? NumberUtils.longOrNull(split[3]) : null;
				path.add(new QuestPathObject(split[0], split[1], split.length >= 3 && !split[2].equals("null") ? split[2] : null, when != null ? when : 0L));
			}
		}
		return path;
	}

	private Pair<String, String> lastObject(String old) {
		String[] split = old == null ? new String[0] : old.split("/");
		// Anything shorter than branch/object gives a pair of nulls, not a null pair.
		return split.length >= 2 ? Pair.of(split[0], split[1]) : Pair.of(null, null);
	}

	private RWHashSet<UUID> linkedEntities(List<UUID> mobs) {
		RWHashSet<UUID> entities = new RWHashSet<>(5);
		if (mobs != null) mobs.stream().filter(Objects::nonNull).forEach(entities::add);
		return entities;
	}

	private Checkpoint checkpoint(V5SavedCheckpoint old, long lastUpdate) {
		// With no saved checkpoint, the quest gets a null one.
		if (old == null) return null;
		RWHashMap<UUID, Location> locations = new RWHashMap<>(10, 1f);
		// Entries whose key isn't a UUID, or whose location is null, are dropped.
		if (old.savedLocations != null) old.savedLocations.forEach((player, location) -> {
			UUID uuid = ObjectUtils.uuidOrNull(player);
			if (uuid != null && location != null) locations.put(uuid, location);
		});
		// Missing saved branch maps stay null instead of becoming empty; the last two Checkpoint
		// arguments are always null here.
		return new Checkpoint(old.checkpointBranchId, old.checkpointObjectId, locations, old.savedSpecificLocation, old.savedBranches == null ? null : branches(old.savedBranches, lastUpdate),
				old.savedIndividualBranches == null ? null : individualBranches(old.savedIndividualBranches, lastUpdate), null, null);
	}

	// ----- branches

	private RWHashMap<UUID, RWLowerCaseHashMap<Branch>> individualBranches(Map<String, Map<String, V5ActiveBranch>> old, long lastUpdate) {
		RWHashMap<UUID, RWLowerCaseHashMap<Branch>> individuals = new RWHashMap<>(10, 1f);
		if (old != null) old.forEach((player, branches) -> {
			UUID uuid = ObjectUtils.uuidOrNull(player);
			// A player key that isn't a UUID drops that player's branches.
			if (uuid != null) individuals.put(uuid, branches(branches, lastUpdate));
		});
		return individuals;
	}

	private RWLowerCaseHashMap<Branch> branches(Map<String, V5ActiveBranch> old, long lastUpdate) {
		RWLowerCaseHashMap<Branch> branches = new RWLowerCaseHashMap<>(5, 1f);
		// Null branches are skipped; each kept branch is converted with the quest's last update
		// time.
		if (old != null) old.forEach((branchId, branch) -> { if (branch != null) branches.put(branchId, branch(branchId, branch, lastUpdate)); });
		return branches;
	}

	private Branch branch(String branchId, V5ActiveBranch old, long lastUpdate) {
		// A branch with no active object is converted from an empty one, so it gets that object's
		// default values.
		V5ActiveBranchObject object = old.activeObject != null ? old.activeObject : new V5ActiveBranchObject();
		// The single id if set, else the first id of the list, else null.
		String objectId = object.objectId != null ? object.objectId : object.objectsIds != null && !object.objectsIds.isEmpty() ? object.objectsIds.get(0) : null;
		RWLowerCaseHashMap<ObjectProgression> progressions = new RWLowerCaseHashMap<>(5, 1f);
		if (object.objectProgression != null) object.objectProgression.forEach((id, raw) -> {
			ObjectProgression progression = progression(raw);
			if (progression != null) progressions.put(id, progression);
		});
		RWLowerCaseHashMap<UUID> randomPlayers = new RWLowerCaseHashMap<>(5, 1f);
		if (object.randomOnlyForRolePlayer != null) object.randomOnlyForRolePlayer.forEach((id, player) -> {
			UUID uuid = ObjectUtils.uuidOrNull(player);
			if (uuid != null) randomPlayers.put(id, uuid);
		});
		// Old seconds are multiplied by 20 (ticks), so 30 becomes 600, and any negative value
		// becomes -1; a last update of zero or less falls back to now.
		return new Branch(branchId, objectId, ObjectUtils.uuidOrNull(old.individual), object.hideChat, object.waitingTime < 0 ? -1 : object.waitingTime * 20, object.timeLimit < 0 ? -1 : object.timeLimit * 20,
				lastUpdate > 0L ? lastUpdate : System.currentTimeMillis(), new RWLowerCaseLinkedHashMap<>(5, 1f), progressions, randomPlayers);
	}

	/** "current/goal" (the default part) or "part/current/goal,...", after an optional "...@"; null if none is valid */
	private ObjectProgression progression(String raw) {
		if (raw == null) return null;
		// Filled part by part, and returned only if at least one part parsed.
		ObjectProgression progression = new ObjectProgression(new HashMap<String, Double>());
		boolean any = false;
		// With no '@', indexOf gives -1, so substring(0) keeps the whole text; with one, only what
		// follows the first '@' is read.
		for (String part : raw.substring(raw.indexOf('@') + 1).split(",")) {
			String[] split = part.trim().split("/");
			// "kill/3/10" gives part kill at 3 of 10, "3/10" gives default at 3 of 10, and "3" is
			// skipped; with four or more parts, the first part is the id and the last two are
			// current and goal.
			String id = split.length >= 3 ? split[0] : "default";
			Double current = split.length >= 2 ? NumberUtils.doubleOrNull(split[split.length - 2]) : null, goal = split.length >= 2 ? NumberUtils.doubleOrNull(split[split.length - 1]) : null;
			if (current != null && goal != null) {
				progression.setPart(id, current, goal);
				any = true;
			}
		}
		return any ? progression : null;
	}

}
