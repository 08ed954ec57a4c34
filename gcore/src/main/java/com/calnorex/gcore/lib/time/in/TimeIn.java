package com.calnorex.gcore.lib.time.in;

import java.time.ZonedDateTime;

/**
 * A time within a repeating period (a time of the day, a day and time of the week...).
 */
public interface TimeIn {

	/**
	 * This time within the current period (today, this week...), in the server's time zone.
	 */
	ZonedDateTime getCurrent();

}
