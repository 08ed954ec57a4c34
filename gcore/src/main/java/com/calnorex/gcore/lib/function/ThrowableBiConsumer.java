package com.calnorex.gcore.lib.function;

/**
 * A two-argument consumer that may throw; the caller handles the error.
 */
@FunctionalInterface
public interface ThrowableBiConsumer<A, B> {

	/**
	 * Any Throwable may escape, checked or not, so callers must catch Throwable and not only
	 * Exception.
	 */
	void accept(A a, B b) throws Throwable;

}
