/*
 * Stores per-furnace data keyed by block Point, with one connector per backend: JSON files, MySQL
 * or SQLite. The SQL connector mirrors the board's cache to a table keyed by (world, x, y, z).
 * Pulls fill the cache and then rebind each cached InventoryState to the live furnace inventory.
 * Pushes upsert cached values in batches. Deletes remove rows by coordinate tuple.
 */
package com.calnorex.questcreator.data.furnaces;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.data.board.keyed.ConnectorKeyed;
import com.calnorex.gcore.lib.data.board.keyed.ConnectorKeyedJson;
import com.calnorex.gcore.lib.data.board.keyed.KeyedBoardLocal;
import com.calnorex.gcore.lib.data.sql.MySQLHandler;
import com.calnorex.gcore.lib.data.sql.Query;
import com.calnorex.gcore.lib.data.sql.SQLHandler;
import com.calnorex.gcore.lib.data.sql.SQLiteHandler;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.gui.InventoryState;
import com.calnorex.gcore.lib.location.Point;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.Furnace;

public class BoardLocalPlayerFurnacesQC extends KeyedBoardLocal<Point, FurnaceData>  {

	/**
	 * Set by the constructor, so inst() returns null until a board has been built, and each later
	 * construction replaces it.
	 */
	private static BoardLocalPlayerFurnacesQC instance = null;

	public static BoardLocalPlayerFurnacesQC inst() {
		return instance;
	}

	// ----- instance
	public BoardLocalPlayerFurnacesQC() {
		super(QuestCreator.inst(), "questcreator_local_player_furnaces", FurnaceData.class, 20 * 60);
		instance = this;
	}

	// ----- create connectors
	@Override
	protected ConnectorKeyed<Point, FurnaceData> createConnectorJson() {
		return new ConnectorKeyedJson<Point, FurnaceData>(this) {
			public File getRoot() {
				return QuestCreator.inst().getDataFile("data_v6/local_player_furnaces/");
			}

			@Override
			public File getFile(Point key) {
				// One JSON file per point, named by the Point's string form. getKey parses that
				// name back, so both sides must keep the same format.
				return QuestCreator.inst().getDataFile("data_v6/local_player_furnaces/" + key + ".json");
			}

			@Override
			public Point getKey(File file) {
				return Point.fromString(FileUtils.getSimpleName(file));
			}
		};
	}

	private ConnectorKeyed<Point, FurnaceData> createConnectorSQL(SQLHandler handler) {
		return new ConnectorKeyed<Point, FurnaceData>(this) {
			public String tableName() {
				return board.getId(); // board names are already prefixed just like a table name would be
			}

			public void shutdown() {
				handler.shutdown();
			}

			public void remoteInit() throws Throwable {
				if (handler instanceof SQLiteHandler) {
					// The two table definitions differ only in the state column type (TEXT vs
					// LONGTEXT) and MySQL's engine and charset options. The primary key on the
					// coordinates is what the upserts below conflict on.
					handler.performUpdateQuery(board.getPlugin(), board.getLogger(), "CREATE TABLE IF NOT EXISTS " + tableName() + " " + "(world VARCHAR(75) NOT NULL,x INTEGER NOT NULL,y INTEGER NOT NULL,z INTEGER NOT NULL,player CHAR(36) NOT NULL,currentState TEXT NOT NULL,PRIMARY KEY(world, x, y, z));");
				} else {
					handler.performUpdateQuery(board.getPlugin(), board.getLogger(), "CREATE TABLE IF NOT EXISTS " + tableName() + " " + "(world VARCHAR(75) NOT NULL,x INTEGER NOT NULL,y INTEGER NOT NULL,z INTEGER NOT NULL,player CHAR(36) NOT NULL,currentState LONGTEXT NOT NULL,PRIMARY KEY(world, x, y, z)) ENGINE=InnoDB DEFAULT CHARSET = 'utf8';");
				}
			}

			public void remotePullAll() throws Throwable {
				// The cache is cleared just before rows are read, so points with no remote row
				// disappear locally.
				remotePull(Query.buildSelectAll(tableName()), () -> board.clearCache());
			}

			public void remotePullElements(Set<Point> references) throws Throwable {
				if (!references.isEmpty()) {
					String query = "SELECT * FROM " + tableName() + " ";

					// i drives the prefix: the first reference gets "WHERE", later ones "OR". Two
					// points give "WHERE (world = ... AND x = ... ) OR (...)".
					int i = -1;
					for (Point ref : references) {
						query += (++i == 0 ? "WHERE" : "OR") + " (" + "world = " + Query.escapeValue(ref.getWorldName()) + " AND x = " + ref.getX() + " AND y = " + ref.getY() + " AND z = " + ref.getZ() + ")";
					}
					query += ";";

					// Only the requested references are dropped from the cache before reloading,
					// so a reference with no row ends up absent rather than stale.
					remotePull(new Query(query), () -> board.removeElementsFromCache(references));
				}
			}

			private void remotePull(Query query, Runnable beforeSetProcessing) throws Throwable {
				handler.performGetQuery(board.getPlugin(), board.getLogger(), query, set -> {
					// The hook runs once, after the query returns and before any row is handled.
					if (beforeSetProcessing != null) {
						beforeSetProcessing.run();
					}
					while (set.next()) {
						// Each row has its own try block, so a malformed UUID or JSON is printed
						// and the remaining rows still load.
						try {
							String world = set.getString("world");
							int x = set.getInt("x");
							int y = set.getInt("y");
							int z = set.getInt("z");
							UUID player = UUID.fromString(set.getString("player"));
							InventoryState currentState = QuestCreator.inst().getGson().fromJson(set.getString("currentState"), InventoryState.class);
							// Rows whose state JSON deserialises to null are skipped and not
							// cached.
							if (currentState != null) {
								Point key = new Point(world, x, y, z);
								board.putInCache(key, new FurnaceData(player, currentState));
								// The block lookup is handed to operateSync rather than done
								// inside the result callback. The state keeps its deserialised
								// contents but is given the real inventory only when the point
								// still resolves to a furnace.
								BoardLocalPlayerFurnacesQC.this.getPlugin().operateSync(() -> {  // update inventory reference
									Block block = key.toBlock();
									Furnace furnace = block == null ? null : ObjectUtils.castOrNull(block.getState(), Furnace.class);
									if (furnace != null) {
										currentState.setInventory(furnace.getInventory());
									}
								});
							}
						} catch (Throwable exception) {
							exception.printStackTrace();
						}
					}
				});
			}

			public void remotePushElements(Set<Point> refs) throws Throwable {
				if (!refs.isEmpty()) {
					// The references are split into groups of at most 999, and each group becomes
					// its own INSERT. For example, 2500 points give statements of 999, 999 and 502
					// rows.
					for (Collection<? extends Point> references : CollectionUtils.splitCollection(refs, 999)) {
						Query insertQuery = new Query();
						insertQuery.add("INSERT INTO " + tableName() + " (world,x,y,z,player,currentState) VALUES ");
						int i = -1;
						for (Point key : references) {
							FurnaceData value = BoardLocalPlayerFurnacesQC.this.getCachedValue(key);
							// Points with no cached value are skipped. i counts only rows actually
							// added, so the comma goes before every tuple except the first written
							// one.
							if (value != null) {
								String q = ++i != 0 ? "," : "";
								q += "(" + Query.escapeValue(key.getWorldName()) + "," + key.getX() + "," + key.getY() + "," + key.getZ() + ","
										+ Query.escapeValue(value.getPlayer().toString()) + ","
										+ Query.escapeValue(QuestCreator.inst().getGson().toJson(value.getCurrentState())) + ")";
								insertQuery.add(q);
							}
						}
						// The upsert syntax depends on the backend. SQLite uses ON CONFLICT with
						// excluded. MySQL uses VALUES() when the pre-8.0.19 flag is set, and
						// otherwise the "AS new" row alias.
						if (handler instanceof SQLiteHandler) {
							insertQuery.add(" ON CONFLICT(world,x,y,z) DO UPDATE SET player = excluded.player, currentState = excluded.currentState;");
						} else if (ConfigGCore.mySQLPre8019) {
							insertQuery.add(" ON DUPLICATE KEY UPDATE player = VALUES(player), currentState = VALUES(currentState);");
						} else {
							insertQuery.add(" AS new ON DUPLICATE KEY UPDATE player = new.player, currentState = new.currentState;");
						}
						handler.performUpdateQuery(board.getPlugin(), board.getLogger(), insertQuery);
					}
				}
			}

			public void remoteDeleteElements(Set<Point> references) throws Throwable {
				if (!references.isEmpty()) {
					// Deletion matches whole coordinate tuples with IN. SQLite gets the list
					// wrapped as "( VALUES (...),(...) )", while MySQL takes "( (...),(...) )".
					String deleteQuery = "DELETE FROM " + tableName() + " WHERE (world,x,y,z) IN " + (handler instanceof SQLiteHandler ? "( VALUES " : "( ");
					int i = -1;
					for (Point key : references) {
						String q = ++i != 0 ? "," : "";
						q += "(" + Query.escapeValue(key.getWorldName()) + "," + key.getX() + "," + key.getY() + "," + key.getZ() + ")";
						deleteQuery += q;
					}
					deleteQuery += " );";
					handler.performUpdateQuery(board.getPlugin(), board.getLogger(), new Query(deleteQuery));
				}
			}
		};
	}

	@Override
	protected ConnectorKeyed<Point, FurnaceData> createConnectorMySQL() {
		// The MySQL and SQLite connectors share createConnectorSQL and differ only in the handler
		// passed in.
		return createConnectorSQL(new MySQLHandler(ConfigGCore.createMySQLConnector(getPlugin())));
	}

	@Override
	protected ConnectorKeyed<Point, FurnaceData> createConnectorSQLite() {
		return createConnectorSQL(new SQLiteHandler(getPlugin(), QuestCreator.inst().getDataFile("data_v6/local_player_furnaces.sqlite.db")));
	}

}
