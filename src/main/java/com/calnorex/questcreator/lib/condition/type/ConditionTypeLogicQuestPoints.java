/*
 * Checks a player's points in one points category against a logic expression. The two required
 * elements, "category" and "logic", are registered when the condition is built. match parses both,
 * looks up the statistic for the category, and reads the player's cached value from the board
 * statistics. It then evaluates the logic with {points} bound to that value. The condition cannot
 * be taken.
 */
package com.calnorex.questcreator.lib.condition.type;

import com.calnorex.gcore.data.BoardStatistics;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.statistic.Statistic;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.element.basic.ElementPointsCategory;
import com.calnorex.questcreator.lib.points.PointsCategory;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.statistic.StatisticsQC;

import java.util.function.Supplier;

import org.bukkit.entity.Player;

public class ConditionTypeLogicQuestPoints extends ConditionType {

	public ConditionTypeLogicQuestPoints(String id) {
		super(id, CommonMats.COMMAND_BLOCK);
	}

	// ----------------------------------------------------------------------
	// ----- Elements
	// ----------------------------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		condition.add(new ElementPointsCategory(condition, "category", Need.required(), TextEditorQC.descriptionConditionQuestPointsCategory));
		// The description is built around the "{points}" placeholder, the same name that match
		// binds, so the two strings must stay in step.
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{points}")));
	}

	// ----------------------------------------------------------------------
	// ----- State-related
	// ----------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// If either category or logic cannot be parsed, the map yields nothing and orElse(false)
		// makes the condition fail.
		return condition.<PointsCategory, String, Boolean>directParseAndIfPresentMap("category", "logic", replacer, (category, logic) -> {
			Statistic statistic = StatisticsQC.points(category);
			// A category with no statistic behind it fails the condition instead of being treated
			// as zero points.
			if (statistic == null) {
				WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> invalid points category");
				return false;
			}
			// get points
			Double points = BoardStatistics.inst().getCachedValue(statistic, player.getUniqueId());
			// The log uses the same zero fallback as the evaluation below, so the logged value is
			// the one actually compared.
			WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting logic '" + logic + "', points is " + (points == null ? 0d : points));
			// The replacer is cloned so that binding {points} and switching off number formatting
			// does not change the caller's replacer. A missing cached value counts as 0: with no
			// cache, "{points} >= 10" compares 0 with 10 and fails.
			return LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false).with("{points}", (Supplier<Object>) () -> points == null ? 0d : points));
		}).orElse(false);
	}

	// ----------------------------------------------------------------------
	// ----- Take
	// ----------------------------------------------------------------------

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// There is no take for points.
		return false;
	}

}
