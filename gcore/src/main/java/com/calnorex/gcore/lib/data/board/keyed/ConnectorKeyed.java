package com.calnorex.gcore.lib.data.board.keyed;

import java.util.Set;

/**
 * How a {@link KeyedBoardLocal} reaches its back end: prepares it, pulls every value into the board's cache, pushes the
 * values set to save, and closes what it opened.
 */
public abstract class ConnectorKeyed<K, V> {

	/**
	 * Owned by the board whose cache this connector fills and reads; never replaced.
	 */
	protected final KeyedBoardLocal<K, V> board;

	public ConnectorKeyed(KeyedBoardLocal<K, V> board) {
		this.board = board;
	}

	/**
	 * Runs once when the board initializes, before the first pull.
	 */
	public abstract void remoteInit() throws Throwable;

	/**
	 * Fills the board's cache with every value of the back end.
	 */
	public abstract void remotePullAll() throws Throwable;

	/**
	 * Writes the board's cached values of these keys (inserted or replaced).
	 */
	public abstract void remotePushElements(Set<K> keys) throws Throwable;

	/**
	 * Runs after the last push.
	 */
	public abstract void shutdown();

}
