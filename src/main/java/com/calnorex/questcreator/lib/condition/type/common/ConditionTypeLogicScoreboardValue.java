/*
 * Checks a logic expression against a score on the server's main scoreboard and can lower that
 * score after a match. match and doTake both find the score through findScore, from the objective
 * named by tag_name and the entry named by score_name or the player's name. The expression is
 * evaluated on a cloned replacer where {points} supplies the score with number formatting off; on
 * take, each comparison gathered by LogicUtils that allows taking writes a new score.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.ComparisonType;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Triple;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

/**
 * Logic condition with a {points} placeholder holding a score of an objective of the server's main scoreboard
 * ("tag_name": the objective; "score_name": the score's entry, the player's name by default); taking lowers the score
 * by the comparisons that allow it.
 */
public class ConditionTypeLogicScoreboardValue extends ConditionType {

	public ConditionTypeLogicScoreboardValue(String id) {
		super(id, CommonMats.REPEATER);
	}

	// ----- elements
	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		condition.addString("tag_name", Need.required(), TextEditorQC.descriptionConditionLogicScoreboardValueObjectiveName);
		condition.addString("score_name", Need.optional(), TextEditorQC.descriptionConditionLogicScoreboardValueScoreName);
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{points}")));
	}

	// ----- core
	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Only a missing or unparsable objective fails here, since Bukkit's getScore gives a Score
		// for any entry name.
		Score score = findScore(condition, player, replacer);
		if (score == null) {
			WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> invalid scoreboard objective");
			return false;
		}
		// A logic value that doesn't parse leaves the result empty, which orElse turns into false.
		return condition.directParseAndIfPresentMap("logic", replacer, (String logic) -> {
			// points is read once, so the logged and the compared values agree.
			int points = score.getScore();
			WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting logic '" + logic + "', score " + score.getEntry() + " is " + points);
			return LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false).with("{points}", (Supplier<Object>) () -> points));
		}).orElse(false);
	}

	/**
	 * @return the score of the condition's objective and entry, or null if the objective doesn't exist
	 */
	private static Score findScore(ElementCondition condition, Player player, Replacer replacer) {
		String objectiveName = condition.directParseOrNull("tag_name", replacer);
		Objective objective = objectiveName == null ? null : Bukkit.getScoreboardManager().getMainScoreboard().getObjective(objectiveName);
		// score_name falls back to the player's name when it isn't given.
		return objective == null ? null : objective.getScore(condition.directParseOrElse("score_name", replacer, player.getName()));
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// always takeable; doTake only takes for the comparisons that allow it
		return true;
	}

	@Override
	protected void doTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		Score score = findScore(condition, player, replacer);
		// Without the objective nothing is taken and nothing is logged.
		if (score == null) {
			return;
		}
		condition.directParseAndIfPresentDo("logic", replacer, (String logic) -> {
			List<Triple<Double, Double, ComparisonType>> matched = new ArrayList<>();
			// Here {points} reads the live score and the list collects the comparisons as triples;
			// the boolean result is not checked before the loop below runs.
			LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false).with("{points}", (Supplier<Object>) () -> score.getScore()), matched);
			for (Triple<Double, Double, ComparisonType> triple : matched) {
				// A comparison whose B operand is null takes with 0, and intValue truncates the
				// result toward zero before it's written back.
				if (triple.getC().canTake()) {
					// the score is read again for each comparison
					score.setScore(triple.getC().take((double) score.getScore(), triple.getB() == null ? 0d : triple.getB(), null).intValue());
				}
			}
		});
	}

}
