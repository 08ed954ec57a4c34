/*
 * Holds four values of any types; it has getters but no setters, so only subclasses or
 * same-package code can change the protected fields.
 */
package com.calnorex.gcore.lib.tuple;

import java.util.Objects;

/**
 * Four values; mutable.
 */
public class Quadruple<A, B, C, D> {

	protected A a;
	protected B b;
	protected C c;
	protected D d;

	public Quadruple(A a, B b, C c, D d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}

	public static <A, B, C, D> Quadruple<A, B, C, D> of(A a, B b, C c, D d) {
		return new Quadruple<>(a, b, c, d);
	}

	// ----- get / set
	public A getA() {
		return a;
	}

	public B getB() {
		return b;
	}

	public C getC() {
		return c;
	}

	public D getD() {
		return d;
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Quadruple)) return false;
		Quadruple<?, ?, ?, ?> other = (Quadruple<?, ?, ?, ?>) obj;
		// Compares the fields directly, not through the getters, with null equal to null; any
		// Quadruple subclass holding equal values is equal.
		return Objects.equals(a, other.a) && Objects.equals(b, other.b) && Objects.equals(c, other.c) && Objects.equals(d, other.d);
	}

	@Override
	public int hashCode() {
		return Objects.hash(a, b, c, d);
	}

	@Override
	public String toString() {
		// Prints e.g. "(1, x, null, 2.0)".
		return "(" + a + ", " + b + ", " + c + ", " + d + ")";
	}

}
