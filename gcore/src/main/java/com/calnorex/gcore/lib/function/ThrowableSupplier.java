package com.calnorex.gcore.lib.function;

/**
 * A supplier that may throw; the caller handles the error.
 */
@FunctionalInterface
public interface ThrowableSupplier<T> {

	/**
	 * May throw instead of returning a value. A thrown Throwable means no value was produced.
	 */
	T get() throws Throwable;

}
