/*
 * Holds two values whose getters share the read lock and whose setters take the exclusive write
 * lock; the lock is protected so subclasses can guard their own steps with it.
 */
package com.calnorex.gcore.lib.concurrency;

import java.util.Objects;

/**
 * Two values guarded by a read-write lock.
 */
public class RWPair<A, B> {

	protected final RWLock lock = new RWLock();
	private A a;
	private B b;

	public RWPair(A a, B b) {
		this.a = a;
		this.b = b;
	}

	// ----- get / set
	public A getA() {
		return lock.read(() -> a);
	}

	public B getB() {
		return lock.read(() -> b);
	}

	public void setA(A a) {
		lock.write(() -> {
			this.a = a;
		});
	}

	public void setB(B b) {
		lock.write(() -> {
			this.b = b;
		});
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof RWPair)) return false;
		RWPair<?, ?> other = (RWPair<?, ?>) obj;
		// Each getter takes the read lock on its own, so a and b are read in two separate holds;
		// Objects.equals makes two null values match.
		return Objects.equals(getA(), other.getA()) && Objects.equals(getB(), other.getB());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getA(), getB());
	}

	@Override
	public String toString() {
		return "(" + getA() + ", " + getB() + ")";
	}

}
