package com.calnorex.gcore.lib.element.struct.parsing;

/**
 * Keeps the result of a parse that doesn't depend on the replacer (no placeholders), until cleared.
 */
public class ParsedCache<T> {

	private volatile boolean cached = false;
	private volatile T value = null;

	// ----- get
	public boolean isCached() {
		return cached;
	}

	public T get() {
		return value;
	}

	// ----- set
	public synchronized void set(T value) {
		// The value is written before the volatile flag, so a reader that sees cached as true also
		// sees this value.
		this.value = value;
		this.cached = true;
	}

	public synchronized void clear() {
		this.value = null;
		this.cached = false;
	}

}
