package com.calnorex.gcore.lib.data.board.keyed;

/**
 * How a {@link KeyedBoardLocal} reaches its back end: prepares it, pulls every value into the board's cache, and
 * closes what it opened.
 */
public abstract class ConnectorKeyed<K, V> {

	protected final KeyedBoardLocal<K, V> board;

	public ConnectorKeyed(KeyedBoardLocal<K, V> board) {
		this.board = board;
	}

	public abstract void remoteInit() throws Throwable;

	public abstract void remotePullAll() throws Throwable;

	public abstract void shutdown();

}
