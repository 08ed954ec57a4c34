/*
 * Holds three values of any types in final fields with only getters, so a Triple keeps the same
 * references after construction.
 */
package com.calnorex.gcore.lib.tuple;

import java.util.Objects;

/**
 * Three values; mutable.
 */
public class Triple<A, B, C> {

	protected final A a;
	protected final B b;
	protected final C c;

	public Triple(A a, B b, C c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public static <A, B, C> Triple<A, B, C> of(A a, B b, C c) {
		return new Triple<>(a, b, c);
	}

	// ----- get
	public A getA() {
		return a;
	}

	public B getB() {
		return b;
	}

	public C getC() {
		return c;
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Triple)) return false;
		Triple<?, ?, ?> other = (Triple<?, ?, ?>) obj;
		// Fields are compared directly with Objects.equals, so nulls match and any Triple subclass
		// holding equal values is equal.
		return Objects.equals(a, other.a) && Objects.equals(b, other.b) && Objects.equals(c, other.c);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields equals compares, so equal triples hash alike.
		return Objects.hash(a, b, c);
	}

	@Override
	public String toString() {
		return "(" + a + ", " + b + ", " + c + ")";
	}

}
