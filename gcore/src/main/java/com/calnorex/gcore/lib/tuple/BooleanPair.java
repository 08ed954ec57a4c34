/*
 * A Pair of two Booleans, built from primitives.
 */
package com.calnorex.gcore.lib.tuple;

/**
 * Two booleans; mutable.
 */
public class BooleanPair extends Pair<Boolean, Boolean> {

	public BooleanPair(boolean a, boolean b) {
		super(a, b);
	}

	/**
	 * The arguments are unboxed for the constructor, so a null one throws NullPointerException.
	 */
	public static BooleanPair of(Boolean a, Boolean b) {
		return new BooleanPair(a, b);
	}

}
