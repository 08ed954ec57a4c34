package com.calnorex.gcore.lib.tuple;

import java.util.Objects;

/**
 * Three values; mutable.
 */
public class Triple<A, B, C> {

	protected A a;
	protected B b;
	protected C c;

	public Triple(A a, B b, C c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public static <A, B, C> Triple<A, B, C> of(A a, B b, C c) {
		return new Triple<>(a, b, c);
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

	public void setA(A a) {
		this.a = a;
	}

	public void setB(B b) {
		this.b = b;
	}

	public void setC(C c) {
		this.c = c;
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Triple)) return false;
		Triple<?, ?, ?> other = (Triple<?, ?, ?>) obj;
		return Objects.equals(a, other.a) && Objects.equals(b, other.b) && Objects.equals(c, other.c);
	}

	@Override
	public int hashCode() {
		return Objects.hash(a, b, c);
	}

	@Override
	public String toString() {
		return "(" + a + ", " + b + ", " + c + ")";
	}

}
