/*
 * Wraps an AtomicReference so that each get and set acts atomically across threads.
 */
package com.calnorex.gcore.lib.concurrency;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A reference read and written atomically from any thread.
 */
public class AtomicRef<T> {

	private final AtomicReference<T> ref;

	public AtomicRef(T value) {
		this.ref = new AtomicReference<>(value);
	}

	public static <T> AtomicRef<T> of(T value) {
		return new AtomicRef<>(value);
	}

	public T get() {
		return ref.get();
	}

	public void set(T value) {
		ref.set(value);
	}

	@Override
	public String toString() {
		// String.valueOf gives "null" for a null reference instead of throwing.
		return String.valueOf(ref.get());
	}

}
