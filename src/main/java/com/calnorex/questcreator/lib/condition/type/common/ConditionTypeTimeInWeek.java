/*
 * Defines a condition type that holds while the current time lies within a span of the week. Each
 * condition of this type gets two required WEEK-period time elements, start and end; no match is
 * defined here, so matching is inherited from ConditionTypeTimeIn.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.time.in.ElementTimeIn;
import com.calnorex.gcore.lib.time.in.TimeInWeek;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;

/**
 * Matches while the current time is between a start and an end in the week.
 */
public class ConditionTypeTimeInWeek extends ConditionTypeTimeIn<TimeInWeek> {

	public ConditionTypeTimeInWeek(String id) {
		super(id);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		condition.add(new ElementTimeIn<TimeInWeek>(ElementTimeIn.Period.WEEK, condition, "start", Need.required(), TextEditorQC.descriptionConditionWeekTimeStart));
		condition.add(new ElementTimeIn<TimeInWeek>(ElementTimeIn.Period.WEEK, condition, "end", Need.required(), TextEditorQC.descriptionConditionWeekTimeEnd));
	}

}
