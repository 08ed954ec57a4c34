package com.calnorex.gcore.lib.data.sql;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.logging.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Runs SQL statements on one connection (opened when first needed, opened again when it was lost), one statement at
 * a time. A failing statement is logged on the given logger, with the statement, and thrown again.
 */
public abstract class SQLHandler {

	/**
	 * Reads the rows of a query's result.
	 */
	@FunctionalInterface
	public interface ResultProcessor {
		void process(ResultSet set) throws Throwable;
	}

	protected abstract Connection getConnection() throws SQLException;

	public abstract void shutdown();

	/** Closes the connection, if any; a failure to close it is ignored. */
	protected static void closeQuietly(Connection connection) {
		if (connection != null) {
			try { connection.close(); } catch (SQLException ignored) {}
		}
	}

	/**
	 * The object that statements on this handler's connection synchronize on.
	 */
	protected Object getLock() {
		return this;
	}

	// ----- perform

	public void performUpdateQuery(GPlugin<?, ?> plugin, Logger logger, String query) throws Throwable {
		performUpdateQuery(plugin, logger, new Query(query));
	}

	/**
	 * Without parameters the SQL text runs as it is; with parameters it runs as a prepared
	 * statement, the values bound in their order.
	 */
	public void performUpdateQuery(GPlugin<?, ?> plugin, Logger logger, com.calnorex.gcore.lib.data.Query query) throws Throwable {
		// Held for the whole statement, so two threads never use the connection at once; Java
		// monitors are reentrant, so the same thread can take it again.
		synchronized (getLock()) {
			try {
				List<Object> parameters = query.getParameters();
				if (parameters.isEmpty()) {
					try (Statement statement = getConnection().createStatement()) {
						statement.executeUpdate(query.getSQL());
					}
				} else {
					try (PreparedStatement statement = prepare(query, parameters)) {
						statement.executeUpdate();
					}
				}
			} catch (Throwable error) {
				logger.error("[" + plugin.getName() + "] Couldn't perform update query " + query.logToString(), error);
				throw error;
			}
		}
	}

	public void performGetQuery(GPlugin<?, ?> plugin, Logger logger, com.calnorex.gcore.lib.data.Query query, ResultProcessor processor) throws Throwable {
		synchronized (getLock()) {
			try {
				List<Object> parameters = query.getParameters();
				if (parameters.isEmpty()) {
					try (Statement statement = getConnection().createStatement(); ResultSet set = statement.executeQuery(query.getSQL())) {
						// The result set is closed once process returns, so its rows must be read
						// inside it.
						processor.process(set);
					}
				} else {
					try (PreparedStatement statement = prepare(query, parameters); ResultSet set = statement.executeQuery()) {
						processor.process(set);
					}
				}
			} catch (Throwable error) {
				logger.error("[" + plugin.getName() + "] Couldn't perform get query " + query.logToString(), error);
				throw error;
			}
		}
	}

	/**
	 * Returns an open statement; the caller closes it.
	 */
	private PreparedStatement prepare(com.calnorex.gcore.lib.data.Query query, List<Object> parameters) throws SQLException {
		PreparedStatement statement = getConnection().prepareStatement(query.getSQL());
		for (int i = 0; i < parameters.size(); ++i) {
			// JDBC parameter indices start at 1: the first value goes to index 1.
			statement.setObject(i + 1, parameters.get(i));
		}
		return statement;
	}

}
