package com.calnorex.gcore.lib.concurrency;

/**
 * Two doubles guarded by a read-write lock; for progressions, A is the current value and B the goal.
 */
public class RWDoublePair extends RWPair<Double, Double> {

	public RWDoublePair(double a, double b) {
		super(a, b);
	}

	public static RWDoublePair of(double a, double b) {
		return new RWDoublePair(a, b);
	}

	/**
	 * Returns true when A has reached B.
	 */
	public boolean aAtLeastB() {
		return lock.read(() -> getA() >= getB());
	}

	/**
	 * Adds the delta to A.
	 */
	public void alterA(double delta) {
		alterA(delta, false);
	}

	/**
	 * Adds the delta to A, without going over B if capped.
	 */
	public void alterA(double delta, boolean capToB) {
		// Read and write happen in one write section, so concurrent deltas aren't lost. Example:
		// with A=8 and B=10, alterA(5, true) gives A=10; uncapped it gives 13.
		lock.write(() -> {
			double value = getA() + delta;
			setA(capToB ? Math.min(value, getB()) : value);
		});
	}

	/**
	 * Adds the delta to B.
	 */
	public void alterB(double delta) {
		lock.write(() -> setB(getB() + delta));
	}

	/**
	 * Sets A to B (e.g. completes a progression).
	 */
	public void equalizeToB() {
		lock.write(() -> setA(getB()));
	}

}
