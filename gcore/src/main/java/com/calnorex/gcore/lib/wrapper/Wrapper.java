/*
 * Holds one replaceable reference, e.g. for a lambda to update a local that must be effectively
 * final.
 */
package com.calnorex.gcore.lib.wrapper;

/**
 * Holds one value that lambdas can change.
 */
public class Wrapper<T> {

	private T value;

	public Wrapper(T value) {
		this.value = value;
	}

	public static <T> Wrapper<T> of(T value) {
		return new Wrapper<>(value);
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// A null value prints as "null".
		return String.valueOf(value);
	}

}
