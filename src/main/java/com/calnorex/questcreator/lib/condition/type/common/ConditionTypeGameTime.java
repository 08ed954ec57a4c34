/*
 * Defines a quest condition, drawn with a clock icon, that passes when the player's world time
 * falls inside a configured tick window. Setup registers two required integer bounds. match reads
 * them back through the replacer and compares them with the world's current time, logging the
 * comparison. The condition never supports being taken.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;

public class ConditionTypeGameTime extends ConditionType {

	public ConditionTypeGameTime(String id) {
		super(id, CommonMats.CLOCK);
	}

	// ----------------------------------------------------------------------------------------------------
	// Element management
	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);		
		// Both bounds are limited to 0–23999, the tick span of one world day, the same scale as
		// the world time read in match.
		condition.addInteger("start_ticks", Need.required(), 0, 23999, TextEditorQC.descriptionConditionGameTimeStartTicks);
		condition.addInteger("end_ticks", Need.required(), 0, 23999, TextEditorQC.descriptionConditionGameTimeEndTicks);
	}

	// ----------------------------------------------------------------------------------------------------
	// Core
	// ----------------------------------------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// expected ticks
		return condition.<Integer, Integer, Boolean>directParseAndIfPresentMap("start_ticks", "end_ticks", replacer, (startTicks, endTicks) -> {
			// actual ticks
			int now = (int) player.getWorld().getTime();
			// match (a range whose end is before its start wraps around midnight)
			WorkerQC.inst().logSpam(fromQuest, null, player, ">>>> expected time between " + startTicks + " and " + endTicks + " but found " + now);
			// Start 1000, end 13000, now 6000 passes the plain range. Start 23000, end 1000 wraps:
			// now 500 passes through the second test, while now 12000 fails both. Equal bounds
			// take the plain branch and match only that single tick.
			return endTicks < startTicks ? (now >= startTicks || now <= endTicks) : (now >= startTicks && now <= endTicks);
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return false;
	}

}
