package com.calnorex.gcore.lib.function;

/**
 * A runnable (e.g. a scheduled task) that may throw; the caller handles the error.
 */
@FunctionalInterface
public interface ThrowableRunnable {

	/**
	 * Any Throwable may escape, checked or not, so callers must catch Throwable and not only
	 * Exception.
	 */
	void run() throws Throwable;

}
