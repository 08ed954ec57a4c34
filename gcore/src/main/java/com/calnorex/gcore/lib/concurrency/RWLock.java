package com.calnorex.gcore.lib.concurrency;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;

/**
 * A read-write lock that runs actions under its read or its write lock (the RW* classes guard their content with it).
 */
public class RWLock {

	/**
	 * Reentrant: an action may call read or write again on the same thread, but a thread holding
	 * the read lock can't then take the write lock.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public <R> R read(Supplier<R> action) {
		lock.readLock().lock();
		try {
			return action.get();
		} finally {
			lock.readLock().unlock();
		}
	}

	public <R> R write(Supplier<R> action) {
		lock.writeLock().lock();
		try {
			return action.get();
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * For setters with nothing to return; it runs under the same write lock as the Supplier form.
	 */
	public void write(Runnable action) {
		write(() -> {
			action.run();
			return null;
		});
	}

}
