/*
 * Condition type that holds while the current time lies strictly between a "start" and an "end"
 * value, each parsed from the condition as a TimeIn subtype. The time is read fresh on each match,
 * and taking is never supported.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.in.TimeIn;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.time.ZonedDateTime;

import org.bukkit.entity.Player;

public abstract class ConditionTypeTimeIn<T extends TimeIn> extends ConditionType {

	public ConditionTypeTimeIn(String id) {
		super(id, CommonMats.CLOCK);
	}

	// base

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// When the mapping lambda is not applied, the result falls back to false, so the condition
		// fails.
		return condition.<T, T, Boolean>directParseAndIfPresentMap("start", "end", replacer, (start, end) -> {
			ZonedDateTime now = ZonedDateTime.now();
			// Both bounds are exclusive and are resolved through getCurrent() at call time: with
			// start 09:00 and end 17:00, now 12:00 gives true and now exactly 17:00 gives false.
			return now.isAfter(start.getCurrent()) && now.isBefore(end.getCurrent()) ? true : false;
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Always reports no take support, whatever the condition holds.
		return false;
	}

}
