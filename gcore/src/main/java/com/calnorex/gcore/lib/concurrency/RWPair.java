package com.calnorex.gcore.lib.concurrency;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Two values guarded by a read-write lock.
 */
public class RWPair<A, B> {

	protected final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private A a;
	private B b;

	public RWPair(A a, B b) {
		this.a = a;
		this.b = b;
	}

	// ----- get / set
	public A getA() {
		lock.readLock().lock();
		try {
			return a;
		} finally {
			lock.readLock().unlock();
		}
	}

	public B getB() {
		lock.readLock().lock();
		try {
			return b;
		} finally {
			lock.readLock().unlock();
		}
	}

	public void setA(A a) {
		lock.writeLock().lock();
		try {
			this.a = a;
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void setB(B b) {
		lock.writeLock().lock();
		try {
			this.b = b;
		} finally {
			lock.writeLock().unlock();
		}
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof RWPair)) return false;
		RWPair<?, ?> other = (RWPair<?, ?>) obj;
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
