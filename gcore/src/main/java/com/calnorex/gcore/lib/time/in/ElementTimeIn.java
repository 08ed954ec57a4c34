package com.calnorex.gcore.lib.time.in;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.time.DayOfWeek;
import java.time.Month;

/**
 * A time within a repeating period, read from its section (hour and minute are 0 by default):
 * <pre>
 * start:
 *   month: DECEMBER         # YEAR
 *   day_of_month: 24        # MONTH and YEAR
 *   day_of_week: SATURDAY   # WEEK
 *   hour: 8
 *   minute: 30
 * </pre>
 * @param <T> the time in of the period: TimeInDay, TimeInWeek, TimeInMonth or TimeInYear
 */
public class ElementTimeIn<T extends TimeIn> extends ContainerElement implements ParseableElement<T> {

	/** The period a time is in. */
	public enum Period {
		DAY,
		WEEK,
		MONTH,
		YEAR;
	}

	private final Period period;
	private final ElementEnum<Month> month;
	private final ElementInteger dayOfMonth;
	private final ElementEnum<DayOfWeek> dayOfWeek;
	private final ElementInteger hour;
	private final ElementInteger minute;

	public ElementTimeIn(Period period, Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.period = period;
		// Only the fields of this period are added; the others stay null and are only read in
		// their own period's branch.
		this.month = period == Period.YEAR ? add(new ElementEnum<>(Month.class, this, "month", Need.required(), null)) : null;
		this.dayOfMonth = period == Period.MONTH || period == Period.YEAR ? add(new ElementInteger(this, "day_of_month", Need.required(), 1, 31, null)) : null;
		this.dayOfWeek = period == Period.WEEK ? add(new ElementEnum<>(DayOfWeek.class, this, "day_of_week", Need.required(), null)) : null;
		this.hour = add(new ElementInteger(this, "hour", Need.optional(0), 0, 23, null));
		this.minute = add(new ElementInteger(this, "minute", Need.optional(0), 0, 59, null));
	}

	// ----- parse
	/**
	 * @return the time in, or null if the section is absent
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T parseNoCatch(Replacer replacer) throws ParsingError {
		// An absent section gives null, not a time built from the hour and minute defaults.
		if (!readContains()) {
			return null;
		}
		// Hour and minute apply to every period and default to 0.
		int h = hour.parseNoCatch(replacer), m = minute.parseNoCatch(replacer);
		switch (period) {
		case WEEK:
			// A null parse result becomes a parsing error on that element instead of a null inside
			// the time.
			return (T) new TimeInWeek(required(dayOfWeek, dayOfWeek.parseNoCatch(replacer)), h, m);
		case MONTH:
			return (T) new TimeInMonth(required(dayOfMonth, dayOfMonth.parseNoCatch(replacer)), h, m);
		case YEAR:
			return (T) new TimeInYear(required(month, month.parseNoCatch(replacer)), required(dayOfMonth, dayOfMonth.parseNoCatch(replacer)), h, m);
		default:
			return (T) new TimeInDay(h, m);
		}
	}

	private static <V> V required(Element element, V value) throws ParsingError {
		if (value == null) {
			throw new ParsingError(element, "missing value");
		}
		return value;
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.CLOCK;
	}

}
