/*
 * Holds an hour and minute of the day and turns them into today's date-time.
 */
package com.calnorex.gcore.lib.time.in;

import com.calnorex.gcore.ConfigGCore;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

/**
 * A time of the day (hour and minute).
 */
public final class TimeInDay implements TimeIn {

	private final int hour, minute;

	public TimeInDay(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public ZonedDateTime getCurrent() {
		// Truncating to days clears seconds and nanoseconds; e.g. hour 8, minute 30 gives today at
		// 08:30:00.
		return ConfigGCore.timeNow().truncatedTo(ChronoUnit.DAYS).withHour(hour).withMinute(minute);
	}

}
