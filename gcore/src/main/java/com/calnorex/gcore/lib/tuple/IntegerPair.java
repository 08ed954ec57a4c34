/*
 * A Pair of two Integers, built from primitive ints.
 */
package com.calnorex.gcore.lib.tuple;

/**
 * Two integers; mutable.
 */
public class IntegerPair extends Pair<Integer, Integer> {

	public IntegerPair(int a, int b) {
		super(a, b);
	}

	/**
	 * Null arguments throw NullPointerException when unboxed.
	 */
	public static IntegerPair of(Integer a, Integer b) {
		return new IntegerPair(a, b);
	}

}
