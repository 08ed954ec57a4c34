/*
 * Holds two replaceable values; equals, hashCode and toString read them through the getters, so
 * overriding the getters changes all three.
 */
package com.calnorex.gcore.lib.tuple;

import java.util.Objects;

/**
 * Two values; mutable.
 */
public class Pair<A, B> {

	protected A a;
	protected B b;

	public Pair(A a, B b) {
		this.a = a;
		this.b = b;
	}

	public static <A, B> Pair<A, B> of(A a, B b) {
		return new Pair<>(a, b);
	}

	// ----- get / set
	public A getA() {
		return a;
	}

	public B getB() {
		return b;
	}

	public void setA(A a) {
		this.a = a;
	}

	public void setB(B b) {
		this.b = b;
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Pair)) return false;
		Pair<?, ?> other = (Pair<?, ?>) obj;
		// Any Pair type matches, so an IntegerPair equals a plain Pair holding the same Integers;
		// two nulls compare equal.
		return Objects.equals(getA(), other.getA()) && Objects.equals(getB(), other.getB());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getA(), getB());
	}

	@Override
	public String toString() {
		// Nulls print as "null", e.g. "(1, null)".
		return "(" + getA() + ", " + getB() + ")";
	}

}
