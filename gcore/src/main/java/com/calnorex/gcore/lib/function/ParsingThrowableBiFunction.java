package com.calnorex.gcore.lib.function;

import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;

/**
 * A two-argument function that may fail with a parsing error of an element.
 */
@FunctionalInterface
public interface ParsingThrowableBiFunction<A, B, R> {

	/**
	 * Unlike BiFunction, this lets lambdas throw the checked ParsingError.
	 */
	R apply(A a, B b) throws ParsingError;

}
