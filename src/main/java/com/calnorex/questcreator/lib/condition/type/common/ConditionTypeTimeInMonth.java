/*
 * Defines a condition type that holds while the current time lies within a span of the month. Each
 * condition of this type gets two required MONTH-period time elements, start and end; no match is
 * defined here, so matching is inherited from ConditionTypeTimeIn.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.time.in.ElementTimeIn;
import com.calnorex.gcore.lib.time.in.TimeInMonth;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;

/**
 * Matches while the current time is between a start and an end in the month.
 */
public class ConditionTypeTimeInMonth extends ConditionTypeTimeIn<TimeInMonth> {

	public ConditionTypeTimeInMonth(String id) {
		super(id);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		condition.add(new ElementTimeIn<TimeInMonth>(ElementTimeIn.Period.MONTH, condition, "start", Need.required(), TextEditorQC.descriptionConditionMonthTimeStart));
		condition.add(new ElementTimeIn<TimeInMonth>(ElementTimeIn.Period.MONTH, condition, "end", Need.required(), TextEditorQC.descriptionConditionMonthTimeEnd));
	}

}
