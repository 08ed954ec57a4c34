/*
 * Lazily opens one SQLite connection to the file, creating missing parent folders first, and
 * reopens it once closed; shutdown closes it and nulls the field so the next call opens anew. Both
 * methods lock the handler itself, which is also the base class's default statement lock.
 */
package com.calnorex.gcore.lib.data.sql;

import com.calnorex.gcore.lib.GPlugin;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The SQL handler of a board stored in a local SQLite file (sqlite-jdbc), created with its folders when first used.
 */
public class SQLiteHandler extends SQLHandler {

	private final GPlugin<?, ?> plugin;
	private final File file;
	private Connection connection = null;

	public SQLiteHandler(GPlugin<?, ?> plugin, File file) {
		this.plugin = plugin;
		this.file = file;
	}

	@Override
	protected synchronized Connection getConnection() throws SQLException {
		if (connection == null || connection.isClosed()) {
			try {
				Class.forName("org.sqlite.JDBC");
			} catch (ClassNotFoundException exception) {
				throw new SQLException("sqlite-jdbc is missing", exception);
			}
			// Made absolute first: a bare name like data.db has no parent otherwise.
			File folder = file.getAbsoluteFile().getParentFile();
			if (folder != null && !folder.exists() && !folder.mkdirs()) {
				throw new SQLException("couldn't create folder " + folder + " for " + plugin.getName());
			}
			connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
		}
		return connection;
	}

	@Override
	public synchronized void shutdown() {
		closeQuietly(connection);
		connection = null;
	}

}
