package com.calnorex.gcore.lib.data.board.keyed;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.data.DataBackEnd;

import java.util.Set;

/**
 * A board of values by key pulled from its back end when needed (see {@link UniKeyedBoardRemoteJson}), kept in JSON
 * files or, with the MySQL back end, in rows of a table through the {@code remote...MySQL} methods (which use GCore's
 * MySQL connector).
 */
public abstract class UniKeyedBoardRemote<K, V> extends UniKeyedBoardRemoteJson<K, V> {

	public UniKeyedBoardRemote(GPlugin<?, ?> plugin, String id, Class<V> valueClass, int savePeriodTicks) {
		super(plugin, id, valueClass, savePeriodTicks);
	}

	@Override
	protected boolean supports(DataBackEnd backEnd) {
		// SQLite isn't supported by this board.
		return backEnd.equals(DataBackEnd.JSON) || backEnd.equals(DataBackEnd.MYSQL);
	}

	private boolean isMySQL() {
		// Read on each call, so every operation goes to the back end the board runs on now.
		return getBackEnd().equals(DataBackEnd.MYSQL);
	}

	// ----- back end

	@Override
	protected void remoteInit() throws Throwable {
		// Each remote operation goes to the MySQL method or to the JSON one of the parent class.
		if (isMySQL()) remoteInitMySQL();
		else super.remoteInit();
	}

	@Override
	protected void remotePullAll() throws Throwable {
		if (isMySQL()) remotePullAllMySQL();
		else super.remotePullAll();
	}

	@Override
	protected void remotePullElements(Set<KeyReference<K>> references) throws Throwable {
		if (isMySQL()) remotePullElementsMySQL(references);
		else super.remotePullElements(references);
	}

	@Override
	protected void remotePushElements(Set<KeyReference<K>> references) throws Throwable {
		if (isMySQL()) remotePushElementsMySQL(references);
		else super.remotePushElements(references);
	}

	@Override
	protected void remoteDeleteElements(Set<KeyReference<K>> references) throws Throwable {
		if (isMySQL()) remoteDeleteElementsMySQL(references);
		else super.remoteDeleteElements(references);
	}

	// ----- MySQL back end

	/**
	 * Creates the board's table if needed.
	 */
	protected abstract void remoteInitMySQL() throws Throwable;

	/**
	 * Reads every row into the cache.
	 */
	protected abstract void remotePullAllMySQL() throws Throwable;

	/**
	 * Reads the rows of these keys into the cache.
	 */
	protected abstract void remotePullElementsMySQL(Set<KeyReference<K>> references) throws Throwable;

	/**
	 * Writes the cached values of these keys (inserted or replaced).
	 */
	protected abstract void remotePushElementsMySQL(Set<KeyReference<K>> references) throws Throwable;

	/**
	 * Deletes the rows of these keys.
	 */
	protected abstract void remoteDeleteElementsMySQL(Set<KeyReference<K>> references) throws Throwable;

}
