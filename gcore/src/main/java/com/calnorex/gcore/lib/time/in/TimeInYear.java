package com.calnorex.gcore.lib.time.in;

import com.calnorex.gcore.ConfigGCore;

import java.time.Month;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

/**
 * A month, a day of that month and a time of that day; a day beyond the month's length is its last day.
 */
public final class TimeInYear implements TimeIn {

	private final Month month;
	private final int day, hour, minute;

	public TimeInYear(Month month, int day, int hour, int minute) {
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public ZonedDateTime getCurrent() {
		ZonedDateTime first = ConfigGCore.timeNow().truncatedTo(ChronoUnit.DAYS).withMonth(month.getValue()).withDayOfMonth(1);
		// The length is that of the chosen month in the current year, so FEBRUARY with day 30
		// gives the 28th or 29th.
		return first.withDayOfMonth(Math.min(day, first.toLocalDate().lengthOfMonth())).withHour(hour).withMinute(minute);
	}

}
