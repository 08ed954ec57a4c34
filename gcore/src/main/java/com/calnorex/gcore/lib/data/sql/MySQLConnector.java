package com.calnorex.gcore.lib.data.sql;

import com.calnorex.gcore.lib.GPlugin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A connection to a MySQL or MariaDB database through MariaDB Connector/J
 * ({@code jdbc:mariadb://host:port/database?parameters}), with the host, port, database, user, password and URL
 * parameters of GCore's config, for a plug-in. The session runs with NO_BACKSLASH_ESCAPES, so
 * that values escaped as standard SQL literals ({@link Query#escapeValue(Object)}) read the same as in SQLite.
 */
public class MySQLConnector extends SQLHandler {

	private final GPlugin<?, ?> plugin;
	private final String host;
	private final int port;
	private final String database;
	private final String user;
	private final String password;
	private final String parameters;
	/**
	 * One connection for the plug-in, shared by every caller through the synchronized methods.
	 */
	private Connection connection = null;

	/**
	 * @param parameters the connection URL's parameters ("a=b&amp;c=d"), or null or empty for none
	 */
	public MySQLConnector(GPlugin<?, ?> plugin, String host, int port, String database, String user, String password, String parameters) {
		this.plugin = plugin;
		this.host = host;
		this.port = port;
		this.database = database;
		this.user = user;
		this.password = password;
		this.parameters = parameters;
	}

	@Override
	protected synchronized Connection getConnection() throws SQLException {
		// Checked on every call; a connection that doesn't answer within 5 seconds is closed and
		// replaced.
		if (connection == null || !connection.isValid(5)) {
			closeQuietly(connection);
			try {
				// Loads the driver class so that it is registered with DriverManager before the
				// URL is resolved; a missing driver surfaces as an SQLException.
				Class.forName("org.mariadb.jdbc.Driver");
			} catch (ClassNotFoundException exception) {
				throw new SQLException("MariaDB Connector/J is missing for " + plugin.getName(), exception);
			}
			connection = DriverManager.getConnection("jdbc:mariadb://" + host + ":" + port + "/" + database + (parameters == null || parameters.isEmpty() ? "" : "?" + parameters), user, password);
			try (Statement statement = connection.createStatement()) {
				// Appended to the session's current modes, so the server's other modes are kept;
				// it runs on every new connection.
				statement.execute("SET SESSION sql_mode = CONCAT(@@SESSION.sql_mode, ',NO_BACKSLASH_ESCAPES');");
			}
		}
		return connection;
	}

	@Override
	public synchronized void shutdown() {
		closeQuietly(connection);
		// Set to null so that the next getConnection opens a new one.
		connection = null;
	}

}
