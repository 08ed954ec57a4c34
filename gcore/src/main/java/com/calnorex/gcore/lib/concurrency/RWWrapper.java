/*
 * Keeps one value behind a private RWLock: any number of get calls can run at once, while set
 * waits for exclusive access; toString reads through get.
 */
package com.calnorex.gcore.lib.concurrency;

/**
 * Holds one value guarded by a read-write lock.
 */
public class RWWrapper<T> {

	private final RWLock lock = new RWLock();
	private T value;

	public RWWrapper(T value) {
		this.value = value;
	}

	public static <T> RWWrapper<T> of(T value) {
		return new RWWrapper<>(value);
	}

	public T get() {
		return lock.read(() -> value);
	}

	public void set(T value) {
		lock.write(() -> {
			this.value = value;
		});
	}

	@Override
	public String toString() {
		return String.valueOf(get());
	}

}
