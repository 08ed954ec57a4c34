package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.ComparisonType;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Triple;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

/**
 * Logic condition with a {level} placeholder holding the player's experience level; taking removes the levels of the
 * comparisons that allow it (e.g. "{level} >= 5" takes 5 levels).
 */
public class ConditionTypeLogicXPLevel extends ConditionType {

	public ConditionTypeLogicXPLevel(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE);
	}

	// ----- elements
	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{level}")));
	}

	// ----- core
	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return condition.directParseAndIfPresentMap("logic", replacer, (String logic) -> {
			// The level is read once, so the log and the placeholder show the same value.
			int level = player.getLevel();
			WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting logic '" + logic + "', level is " + level);
			// {level} goes on a clone, not on the caller's replacer
			return LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false).with("{level}", (Supplier<Object>) () -> level));
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// always takeable; doTake only takes for the comparisons that allow it
		return true;
	}

	@Override
	protected void doTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		condition.directParseAndIfPresentDo("logic", replacer, (String logic) -> {
			List<Triple<Double, Double, ComparisonType>> matched = new ArrayList<>();
			// The match result is ignored; only the comparisons it fills into matched are used.
			LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false).with("{level}", (Supplier<Object>) () -> player.getLevel()), matched);
			// Each takeable comparison takes from the level left by the previous one; for example,
			// takes of 3 and 2 on level 7 leave 2.
			for (Triple<Double, Double, ComparisonType> triple : matched) {
				if (triple.getC().canTake()) {
					// levels never go below 0; the level is read again for each comparison
					int newLevel = triple.getC().take((double) player.getLevel(), triple.getB() == null ? 0d : triple.getB(), 0d).intValue();
					player.setLevel(newLevel);
					WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> took levels, new level is " + newLevel);
				}
			}
		});
	}

}
