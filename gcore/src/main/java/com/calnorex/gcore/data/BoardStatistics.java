/*
 * Keeps one double per (statistic, player) pair in the cache of a keyed remote board and mirrors
 * it to JSON files or a MySQL table, depending on the board's back end. The Statistic-based
 * methods lowercase the statistic id through key() and pass on to the board's generic fetch and
 * put. fetchValues gathers every player's value of one statistic for rankings by merging a direct
 * read of the back end (remotePullStatistic) with the cache. The MySQL overrides pull, push and
 * delete rows in batches, build their WHERE clauses with whereKeys and fill the cache directly,
 * while the JSON overrides map keys to files and back.
 */
package com.calnorex.gcore.data;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.GCore;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.data.DataBackEnd;
import com.calnorex.gcore.lib.data.Query;
import com.calnorex.gcore.lib.data.board.keyed.KeyReference;
import com.calnorex.gcore.lib.data.board.keyed.UniKeyedBoardRemote;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.statistic.Statistic;
import com.calnorex.gcore.lib.tuple.Pair;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The value of each statistic for each player (e.g. quest points), keyed by (statistic id, player). JSON: one file per
 * value, statistics/&lt;statistic&gt;/&lt;player&gt;.json, all pulled when the board initializes. MySQL: one row per
 * value in the gcore_statistics table, pulled by key, and by statistic for rankings.
 */
public final class BoardStatistics extends UniKeyedBoardRemote<Pair<String, UUID>, Double> {

	private static BoardStatistics instance = null;

	public static BoardStatistics inst() {
		return instance;
	}

	/**
	 * The board's id also serves as the MySQL table name in every query below.
	 */
	private final String TABLE_NAME = getId();

	public BoardStatistics() {
		super(GCore.inst(), "gcore_statistics", Double.class, 20 * 30);
		instance = this;
	}

	/**
	 * Lowercasing makes different casings of one statistic id share a key, and matches the
	 * lowercase id that fetchValues filters the cache on.
	 */
	private static Pair<String, UUID> key(Statistic statistic, UUID player) {
		return Pair.of(statistic.getId().toLowerCase(), player);
	}

	// ----- access

	public Double getCachedValue(Statistic statistic, UUID player) {
		return getCachedValue(key(statistic, player));
	}

	/**
	 * See {@link #fetchValue(BukkitThread, Object, Consumer, Supplier, boolean, boolean)}; runs in the calling thread.
	 */
	public void fetchValue(Statistic statistic, UUID player, Consumer<Double> callback, Supplier<Double> ifAbsent, boolean forceRemote, boolean keepInCache) {
		fetchValue(key(statistic, player), callback, ifAbsent, forceRemote, keepInCache);
	}

	/**
	 * Gives the values of the statistic by player to the callback, asynchronously or in the calling thread: the
	 * cached ones and, if fromRemote, those read from the back end (cached values win, remote ones are cached if
	 * keepInCache).
	 */
	public void fetchValues(Statistic statistic, Consumer<RWHashMap<UUID, Double>> callback, boolean async, boolean fromRemote, boolean keepInCache) {
		String id = statistic.getId().toLowerCase();
		operate(async ? BukkitThread.ASYNC : BukkitThread.SYNC, "fetch values of statistic " + id, () -> {
			// Without fromRemote only cached values end up in the result.
			Map<UUID, Double> remote = fromRemote ? remotePullStatistic(id) : new HashMap<>();
			RWHashMap<UUID, Double> values = new RWHashMap<>(remote.size() + 16, 0.75f);
			values.putAll(remote);
			// Put after the remote values, so for the same player a cached value replaces the
			// stored one.
			cache.forEach((key, value) -> {
				if (key.getA().equals(id)) values.put(key.getB(), value);
			});
			if (keepInCache) {
				// putIfAbsent leaves every value already in the cache untouched, so only players
				// missing from it are added.
				remote.forEach((player, value) -> cache.putIfAbsent(Pair.of(id, player), value));
			}
			callback.accept(values);
		});
	}

	/**
	 * Puts the value; see {@link #putValue(Object, Object, Runnable, boolean)}.
	 */
	public void putValue(Statistic statistic, UUID player, Double value, Runnable callback, boolean keepInCache) {
		putValue(key(statistic, player), value, callback, keepInCache);
	}

	// ----- board

	/**
	 * With JSON, every value is pulled now, so that rankings read the cache.
	 */
	@Override
	protected void onInitialized() {
		if (getBackEnd().equals(DataBackEnd.JSON)) {
			// No callback is given, and the pull runs off the main thread.
			pullAll(BukkitThread.ASYNC, null);
		}
	}

	private Map<UUID, Double> remotePullStatistic(String id) throws Throwable {
		Map<UUID, Double> values = new HashMap<>();
		// Reads the back end directly and bypasses the cache, dropping rows whose player column is
		// not a valid UUID.
		if (getBackEnd().equals(DataBackEnd.MYSQL)) {
			GCore.inst().getMySQLConnector().performGetQuery(getPlugin(), getLogger(), new Query("SELECT player, value FROM " + TABLE_NAME + " WHERE statistic = ?;", id), set -> {
				while (set.next()) {
					UUID player = ObjectUtils.uuidOrNull(set.getString("player"));
					if (player != null) values.put(player, set.getDouble("value"));
				}
			});
		} else {
			// listFiles returns null when the statistic's folder doesn't exist, which is treated
			// as no files.
			File[] files = new File(getRoot(), id).listFiles((folder, name) -> name.endsWith(".json"));
			for (File file : files == null ? new File[0] : files) {
				UUID player = ObjectUtils.uuidOrNull(FileUtils.getSimpleName(file));
				// Files not named by a UUID are skipped, as are files whose JSON yields no value.
				if (player == null) continue;
				// The reader is closed even when parsing throws, and the exception leaves
				// remotePullStatistic.
				try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
					Double value = valueFromJson(reader);
					if (value != null) values.put(player, value);
				}
			}
		}
		return values;
	}

	// ----- JSON

	@Override
	public File getRoot() {
		return getPlugin().getDataFile("statistics/");
	}

	@Override
	public File getFile(Pair<String, UUID> key) {
		// For example, the key (quest_points, some UUID) maps to statistics/quest_points/<that
		// UUID>.json.
		return getPlugin().getDataFile("statistics/" + key.getA() + "/" + key.getB() + ".json");
	}

	@Override
	public Pair<String, UUID> getKey(File file) {
		UUID player = ObjectUtils.uuidOrNull(FileUtils.getSimpleName(file));
		File folder = file.getParentFile();
		// This is the inverse of getFile: the folder name is the statistic and the file name is
		// the player, and a file not named by a UUID or with no parent gives null.
		return player == null || folder == null ? null : Pair.of(folder.getName(), player);
	}

	// ----- MySQL

	@Override
	protected void remoteInitMySQL() throws Throwable {
		// The composite primary key on (statistic, player) is what lets pushes update an existing
		// row instead of adding a second one.
		GCore.inst().getMySQLConnector().performUpdateQuery(getPlugin(), getLogger(), "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ "statistic VARCHAR(100) NOT NULL,"
				+ "player CHAR(36) NOT NULL,"
				+ "value DOUBLE NOT NULL,"
				+ "PRIMARY KEY(statistic, player)"
				+ ") ENGINE=InnoDB DEFAULT CHARSET = 'utf8';");
	}

	@Override
	protected void remotePullAllMySQL() throws Throwable {
		// Loads every row of every statistic into the cache.
		pullRows(new Query("SELECT statistic, player, value FROM " + TABLE_NAME + ";"));
	}

	@Override
	protected void remotePullElementsMySQL(Set<KeyReference<Pair<String, UUID>>> references) throws Throwable {
		// The references are split into batches of size 500, one SELECT per batch.
		for (List<KeyReference<Pair<String, UUID>>> batch : CollectionUtils.splitCollection(references, 500)) {
			pullRows(whereKeys(new Query("SELECT statistic, player, value FROM " + TABLE_NAME), batch));
		}
	}

	/**
	 * Unlike fetchValues, each row read here overwrites the cached value of its key.
	 */
	private void pullRows(Query query) throws Throwable {
		GCore.inst().getMySQLConnector().performGetQuery(getPlugin(), getLogger(), query, set -> {
			while (set.next()) {
				UUID player = ObjectUtils.uuidOrNull(set.getString("player"));
				if (player != null) {
					cache.put(Pair.of(set.getString("statistic"), player), set.getDouble("value"));
				}
			}
		});
	}

	@Override
	protected void remotePushElementsMySQL(Set<KeyReference<Pair<String, UUID>>> references) throws Throwable {
		for (List<KeyReference<Pair<String, UUID>>> batch : CollectionUtils.splitCollection(references, 500)) {
			Query query = new Query("INSERT INTO " + TABLE_NAME + " (statistic,player,value) VALUES ");
			boolean first = true;
			for (KeyReference<Pair<String, UUID>> reference : batch) {
				Double value = getCachedValue(reference);
				// A key with no cached value is left out of the insert.
				if (value == null) continue;
				query.add((first ? "" : ",") + "(?,?,?)", reference.getKey().getA(), reference.getKey().getB().toString(), value);
				first = false;
			}
			// No row was added to this batch, so no statement is sent for it.
			if (first) continue;
			// Servers older than 8.0.19 take the VALUES(value) form, while newer ones take the row
			// alias "new".
			query.add(ConfigGCore.mySQLPre8019 ? " ON DUPLICATE KEY UPDATE value = VALUES(value);" : " AS new ON DUPLICATE KEY UPDATE value = new.value;");
			GCore.inst().getMySQLConnector().performUpdateQuery(getPlugin(), getLogger(), query);
		}
	}

	@Override
	protected void remoteDeleteElementsMySQL(Set<KeyReference<Pair<String, UUID>>> references) throws Throwable {
		for (List<KeyReference<Pair<String, UUID>>> batch : CollectionUtils.splitCollection(references, 500)) {
			// One DELETE is sent per batch, and each batch matches its keys through whereKeys.
			GCore.inst().getMySQLConnector().performUpdateQuery(getPlugin(), getLogger(), whereKeys(new Query("DELETE FROM " + TABLE_NAME), batch));
		}
	}

	/**
	 * For two references this appends " WHERE (statistic = ? AND player = ?) OR (statistic = ? AND
	 * player = ?);" with four parameters, the player given as its UUID text.
	 */
	private static Query whereKeys(Query query, Collection<KeyReference<Pair<String, UUID>>> references) {
		boolean first = true;
		for (KeyReference<Pair<String, UUID>> reference : references) {
			query.add((first ? " WHERE " : " OR ") + "(statistic = ? AND player = ?)", reference.getKey().getA(), reference.getKey().getB().toString());
			first = false;
		}
		return query.add(";");
	}

}
