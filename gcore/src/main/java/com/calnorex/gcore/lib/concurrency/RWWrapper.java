package com.calnorex.gcore.lib.concurrency;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds one value guarded by a read-write lock.
 */
public class RWWrapper<T> {

	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private T value;

	public RWWrapper(T value) {
		this.value = value;
	}

	public static <T> RWWrapper<T> of(T value) {
		return new RWWrapper<>(value);
	}

	public T get() {
		lock.readLock().lock();
		try {
			return value;
		} finally {
			lock.readLock().unlock();
		}
	}

	public void set(T value) {
		lock.writeLock().lock();
		try {
			this.value = value;
		} finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public String toString() {
		return String.valueOf(get());
	}

}
