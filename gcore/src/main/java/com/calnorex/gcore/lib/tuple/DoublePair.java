/*
 * A Pair of two Doubles, boxed from the primitive constructor arguments.
 */
package com.calnorex.gcore.lib.tuple;

/**
 * Two doubles; mutable.
 */
public class DoublePair extends Pair<Double, Double> {

	public DoublePair(double a, double b) {
		super(a, b);
	}

}
