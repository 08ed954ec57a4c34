package com.calnorex.gcore.lib.time.in;

import com.calnorex.gcore.ConfigGCore;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

/**
 * A day of the month and a time of that day; a day beyond the month's length is its last day.
 */
public final class TimeInMonth implements TimeIn {

	private final int day, hour, minute;

	public TimeInMonth(int day, int hour, int minute) {
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public ZonedDateTime getCurrent() {
		ZonedDateTime today = ConfigGCore.timeNow().truncatedTo(ChronoUnit.DAYS);
		// The day is capped to this month's length: day 31 in April gives April 30, and in
		// February the 28th or 29th.
		return today.withDayOfMonth(Math.min(day, today.toLocalDate().lengthOfMonth())).withHour(hour).withMinute(minute);
	}

}
