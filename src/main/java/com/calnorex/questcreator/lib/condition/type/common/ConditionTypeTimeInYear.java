/*
 * Defines a time-in condition whose bounds are points within the year. After the parent's own
 * elements, it adds two required ElementTimeIn elements of period YEAR: a start and an end.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.time.in.ElementTimeIn;
import com.calnorex.gcore.lib.time.in.TimeInYear;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;

/**
 * Matches while the current time is between a start and an end in the year.
 */
public class ConditionTypeTimeInYear extends ConditionTypeTimeIn<TimeInYear> {

	public ConditionTypeTimeInYear(String id) {
		super(id);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		// The parent's elements are added first, so the start and end come after them.
		super.doFillTypeSpecificElements(condition);
		// Both bounds use Need.required(), so a condition of this type must set each one; they
		// differ only in id and editor description.
		condition.add(new ElementTimeIn<TimeInYear>(ElementTimeIn.Period.YEAR, condition, "start", Need.required(), TextEditorQC.descriptionConditionYearTimeStart));
		condition.add(new ElementTimeIn<TimeInYear>(ElementTimeIn.Period.YEAR, condition, "end", Need.required(), TextEditorQC.descriptionConditionYearTimeEnd));
	}

}
