package com.calnorex.gcore.lib.time.frame;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Pair;

import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

/**
 * A time frame that comes back every day, week or month: from its start to its end (both in the time zone of
 * ConfigGCore), the end minute included.
 * <pre>
 * time_frames:
 *   weekend:
 *     type: WEEKLY          # DAILY, WEEKLY or MONTHLY
 *     start:                # optional, the start of the period by default
 *       day_of_week: SATURDAY   # WEEKLY (MONDAY by default)
 *       day_of_month: 1         # MONTHLY (1 by default)
 *       hour: 0
 *       minute: 0
 *     end:                  # optional, the end of the period by default
 *       day_of_week: SUNDAY     # (SUNDAY by default)
 *       day_of_month: 31        # (the last day of the month by default)
 *       hour: 23                # (23 by default)
 *       minute: 59              # (59 by default)
 * </pre>
 * An end before the start ends in the next period (e.g. a weekly frame from Friday to Monday).
 */
public class ElementTimeFrame extends ContainerElement {

	/** How often a time frame comes back. */
	public enum TimeFrameType {
		DAILY,
		WEEKLY,
		MONTHLY;
	}

	private final ElementEnum<TimeFrameType> type = add(new ElementEnum<>(TimeFrameType.class, this, "type", Need.required(), null));
	private final ElementTimeFramePoint start = add(new ElementTimeFramePoint(this, "start", false));
	private final ElementTimeFramePoint end = add(new ElementTimeFramePoint(this, "end", true));

	public ElementTimeFrame(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- frames
	/**
	 * @return the start and end (exclusive) of the frame that is active now, or null if there's none (or it can't be parsed)
	 */
	public Pair<ZonedDateTime, ZonedDateTime> getActive(Replacer replacer) {
		// A parsing error on any part is printed and gives null, so a misconfigured frame never
		// counts as active.
		try {
			ZonedDateTime now = ConfigGCore.timeNow();
			TimeFrameType frameType = type.parseNoCatch(replacer);
			ZonedDateTime base = periodStart(frameType, now);
			// A frame can begin in the previous period and run into this one when its end wraps,
			// so both periods are tried, the previous one first.
			for (ZonedDateTime periodStart : new ZonedDateTime[] { step(frameType, base, -1), base }) {
				Pair<ZonedDateTime, ZonedDateTime> frame = frameOf(frameType, periodStart, replacer);
				// The start is inclusive and the end exclusive: a frame whose end minute is 23:59
				// stops matching at 00:00.
				if (!now.isBefore(frame.getA()) && now.isBefore(frame.getB())) {
					return frame;
				}
			}
		} catch (ParsingError error) {
			error.print();
		}
		return null;
	}

	/**
	 * @return the start and end (exclusive) of the next frame that starts after now, or null if it can't be parsed
	 */
	public Pair<ZonedDateTime, ZonedDateTime> getNext(Replacer replacer) {
		try {
			ZonedDateTime now = ConfigGCore.timeNow();
			TimeFrameType frameType = type.parseNoCatch(replacer);
			ZonedDateTime base = periodStart(frameType, now);
			// The frame of the current period may already have started, so the following periods
			// are tried in order.
			for (int periods = 0; periods <= 2; ++periods) {
				Pair<ZonedDateTime, ZonedDateTime> frame = frameOf(frameType, step(frameType, base, periods), replacer);
				// This test is strictly after: a frame that starts exactly now counts as active,
				// not next.
				if (frame.getA().isAfter(now)) {
					return frame;
				}
			}
		} catch (ParsingError error) {
			error.print();
		}
		return null;
	}

	private Pair<ZonedDateTime, ZonedDateTime> frameOf(TimeFrameType frameType, ZonedDateTime periodStart, Replacer replacer) throws ParsingError {
		ZonedDateTime from = start.at(frameType, periodStart, replacer);
		// The end minute is included, so one minute is added: an end of 23:59 becomes an exclusive
		// 00:00 of the next day.
		ZonedDateTime to = end.at(frameType, periodStart, replacer).plusMinutes(1);
		// An end that is not after the start is taken from the next period. A daily frame from
		// 10:00 to 09:59 runs 10:00 to 10:00 the next day; a weekly frame from Friday to Monday
		// ends on the next week's Monday.
		if (!to.isAfter(from)) {
			to = end.at(frameType, step(frameType, periodStart, 1), replacer).plusMinutes(1);
		}
		return Pair.of(from, to);
	}

	/** @return the start of the day, week (monday) or month that contains that time */
	private static ZonedDateTime periodStart(TimeFrameType frameType, ZonedDateTime time) {
		// This is midnight in the zone of the given time; step and at build on it.
		ZonedDateTime day = time.truncatedTo(ChronoUnit.DAYS);
		switch (frameType) {
		case WEEKLY:
			// A Monday maps to itself, not to the week before.
			return day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		case MONTHLY:
			return day.withDayOfMonth(1);
		default:
			return day;
		}
	}

	/** @return the start of the period that many periods after (before, if negative) */
	private static ZonedDateTime step(TimeFrameType frameType, ZonedDateTime periodStart, int periods) {
		switch (frameType) {
		case WEEKLY:
			return periodStart.plusWeeks(periods);
		case MONTHLY:
			return periodStart.plusMonths(periods);
		default:
			// DAILY.
			return periodStart.plusDays(periods);
		}
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.CLOCK;
	}

	// ----- point
	/**
	 * The start or the end of a time frame in its period; absent values are those of the start (or end) of the period.
	 */
	public static class ElementTimeFramePoint extends ContainerElement {

		private final ElementEnum<DayOfWeek> dayOfWeek;
		private final ElementInteger dayOfMonth;
		private final ElementInteger hour;
		private final ElementInteger minute;

		/**
		 * @param isEnd true for the end of the frame (absent values are the last ones), false for its start (the first ones)
		 */
		public ElementTimeFramePoint(Element parent, String id, boolean isEnd) {
			super(parent, id, Need.optional(), null);
			// Start defaults are the first moment of the period and end defaults its last minute;
			// each field falls back on its own.
			this.dayOfWeek = add(new ElementEnum<>(DayOfWeek.class, this, "day_of_week", Need.optional(isEnd ? DayOfWeek.SUNDAY : DayOfWeek.MONDAY), null));
			this.dayOfMonth = add(new ElementInteger(this, "day_of_month", Need.optional(isEnd ? 31 : 1), 1, 31, null));
			this.hour = add(new ElementInteger(this, "hour", Need.optional(isEnd ? 23 : 0), 0, 23, null));
			this.minute = add(new ElementInteger(this, "minute", Need.optional(isEnd ? 59 : 0), 0, 59, null));
		}

		/**
		 * @return this point in the period that starts then
		 */
		public ZonedDateTime at(TimeFrameType frameType, ZonedDateTime periodStart, Replacer replacer) throws ParsingError {
			// DAILY frames use the period start's own day; day_of_week and day_of_month are only
			// read for their own frame type.
			ZonedDateTime day = periodStart;
			if (frameType.equals(TimeFrameType.WEEKLY)) {
				// getValue runs from MONDAY 1 to SUNDAY 7, giving the offset from the Monday
				// period start: SATURDAY adds 5 days.
				day = periodStart.plusDays(dayOfWeek.parseNoCatch(replacer).getValue() - 1);
			} else if (frameType.equals(TimeFrameType.MONTHLY)) {
				// The day is capped to the month's length, so the default 31 is the last day: in
				// February it gives the 28th or 29th.
				day = periodStart.withDayOfMonth(Math.min(dayOfMonth.parseNoCatch(replacer), periodStart.toLocalDate().lengthOfMonth()));
			}
			// Seconds stay zero because period starts are midnight.
			return day.withHour(hour.parseNoCatch(replacer)).withMinute(minute.parseNoCatch(replacer));
		}

		@Override
		public Mat editorIconType() {
			return CommonMats.CLOCK;
		}

	}

}
