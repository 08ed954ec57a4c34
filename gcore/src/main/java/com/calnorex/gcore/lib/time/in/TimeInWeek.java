package com.calnorex.gcore.lib.time.in;

import com.calnorex.gcore.ConfigGCore;

import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

/**
 * A day of the week and a time of that day; weeks start on monday.
 */
public final class TimeInWeek implements TimeIn {

	private final DayOfWeek day;
	private final int hour, minute;

	public TimeInWeek(DayOfWeek day, int hour, int minute) {
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public ZonedDateTime getCurrent() {
		// A Sunday still maps back to the Monday before it, since weeks start on Monday.
		ZonedDateTime monday = ConfigGCore.timeNow().truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		// getValue runs from MONDAY 1 to SUNDAY 7, giving the offset from Monday: SUNDAY adds 6
		// days.
		return monday.plusDays(day.getValue() - 1).withHour(hour).withMinute(minute);
	}

}
