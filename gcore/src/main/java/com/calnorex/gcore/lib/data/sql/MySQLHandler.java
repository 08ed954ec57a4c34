package com.calnorex.gcore.lib.data.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The SQL handler of a board stored in MySQL/MariaDB: runs its statements through its own connector (shut down with
 * the handler).
 */
public class MySQLHandler extends SQLHandler {

	private final MySQLConnector connector;

	public MySQLHandler(MySQLConnector connector) {
		this.connector = connector;
	}

	@Override
	protected Connection getConnection() throws SQLException {
		return connector.getConnection();
	}

	/**
	 * Statements synchronize on the connector, so handlers sharing one connector run one statement
	 * at a time among them.
	 */
	@Override
	protected Object getLock() {
		return connector;
	}

	@Override
	public void shutdown() {
		connector.shutdown();
	}

}
