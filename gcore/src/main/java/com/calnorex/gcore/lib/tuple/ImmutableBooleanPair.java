/*
 * A BooleanPair whose setters throw, so its values stay as built and one instance can be shared.
 */
package com.calnorex.gcore.lib.tuple;

/**
 * Two booleans that can't be changed (for shared constant results).
 */
public class ImmutableBooleanPair extends BooleanPair {

	public ImmutableBooleanPair(boolean a, boolean b) {
		super(a, b);
	}

	public static ImmutableBooleanPair of(Boolean a, Boolean b) {
		return new ImmutableBooleanPair(a, b);
	}

	/**
	 * Throws UnsupportedOperationException instead of storing the value.
	 */
	@Override
	public void setA(Boolean a) {
		throw new UnsupportedOperationException("immutable pair");
	}

	@Override
	public void setB(Boolean b) {
		throw new UnsupportedOperationException("immutable pair");
	}

}
