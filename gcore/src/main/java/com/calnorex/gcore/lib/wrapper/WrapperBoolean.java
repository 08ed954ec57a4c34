/*
 * Holds one mutable boolean, letting a lambda set a flag that the enclosing method then reads.
 */
package com.calnorex.gcore.lib.wrapper;

/**
 * Holds one boolean that lambdas can change.
 */
public class WrapperBoolean {

	private boolean value;

	public WrapperBoolean(boolean value) {
		this.value = value;
	}

	public static WrapperBoolean of(boolean value) {
		return new WrapperBoolean(value);
	}

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Prints "true" or "false".
		return String.valueOf(value);
	}

}
