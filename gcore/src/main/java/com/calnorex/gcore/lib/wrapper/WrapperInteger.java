package com.calnorex.gcore.lib.wrapper;

/**
 * Holds one integer that lambdas can change.
 */
public class WrapperInteger {

	private int value;

	public WrapperInteger(int value) {
		this.value = value;
	}

	public static WrapperInteger of(int value) {
		return new WrapperInteger(value);
	}

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}

	/**
	 * Adds delta to the value and returns the new value.
	 */
	public int alter(int delta) {
		// A compound assignment yields the new value: 5 followed by alter(-2) gives 3, and int
		// overflow wraps around.
		return value += delta;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

}
