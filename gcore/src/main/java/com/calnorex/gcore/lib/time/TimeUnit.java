package com.calnorex.gcore.lib.time;

/**
 * A unit of durations, with server ticks (50 ms).
 */
public enum TimeUnit {

	TICK(50L),
	SECOND(1000L),
	MINUTE(60L * 1000L),
	HOUR(60L * 60L * 1000L),
	DAY(24L * 60L * 60L * 1000L);

	private final long millis;

	TimeUnit(long millis) {
		this.millis = millis;
	}

	/**
	 * The amount of this unit, in milliseconds.
	 */
	public long toMillis(double amount) {
		// The result is rounded to the nearest millisecond: 2.5 TICK gives 125 and 0.0004 SECOND
		// gives 0.
		return Math.round(amount * millis);
	}

}
