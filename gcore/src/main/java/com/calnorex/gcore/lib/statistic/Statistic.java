package com.calnorex.gcore.lib.statistic;

import com.calnorex.gcore.lib.collection.LowerCaseHashMap;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A per-player numeric statistic (points...), known by its id; values are kept by the statistics board.
 */
public final class Statistic {

	// ----- registry (ids are case-insensitive)

	private static final LowerCaseHashMap<Statistic> registered = new LowerCaseHashMap<>();

	/**
	 * Registers the statistic of that id, or returns the one already registered.
	 */
	public static Statistic register(String id) {
		// Synchronized on the shared map, so two threads registering the same id get the same
		// instance.
		synchronized (registered) {
			// The id as first registered is the one kept and returned by getId.
			return registered.computeIfAbsent(id, key -> new Statistic(id));
		}
	}

	/**
	 * @return the registered statistic of that id (any case), or null
	 */
	public static Statistic safeValueOf(String id) {
		synchronized (registered) {
			return id == null ? null : registered.get(id);
		}
	}

	// ----- instance

	private final String id;
	private final ConcurrentHashMap<UUID, ReentrantLock> locks = new ConcurrentHashMap<>();

	private Statistic(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Runs the action while holding this statistic's lock for that player, so that a read and the write that
	 * follows it are not interleaved with another change of the same value.
	 */
	public void lock(UUID player, Runnable action) {
		// One lock per player, made on first use; being reentrant, it lets the action call lock
		// again for that player without blocking itself.
		ReentrantLock lock = locks.computeIfAbsent(player, key -> new ReentrantLock());
		lock.lock();
		try {
			action.run();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public String toString() {
		return id;
	}

}
