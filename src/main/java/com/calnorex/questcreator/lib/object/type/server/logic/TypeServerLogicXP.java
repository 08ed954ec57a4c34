/*
 * Sets each target player's total experience to the result of a configured formula, one player at
 * a time. The settings register a required string, value_formula, in which {value} stands for the
 * player's current total experience. When the action runs, the formula is filled in, evaluated,
 * and the difference from the current total is granted. A result of zero clears experience
 * outright, and a formula that cannot be calculated is logged and leaves that player unchanged.
 */
package com.calnorex.questcreator.lib.object.type.server.logic;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

public class TypeServerLogicXP extends QuestObjectTypeTimerAction {

	public TypeServerLogicXP(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The formula can refer to {value}, which performInstantEffects fills with each player's
		// own total before evaluating it, so one formula gives a different target per player.
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<String>directParseAndIfPresentDo("value_formula", replacer, formula -> {
			players.forEach(player -> {
				// Read separately for each player inside the loop, because the formula's result
				// depends on it.
				double current = player.getTotalExperience();
				// {value} is bound on the result of cloneReplacer(), once per player, rather than
				// on the replacer passed in. BigDecimal.toPlainString writes the integral total
				// without exponent notation, for example 10000000 rather than the 1.0E7 that
				// concatenating the double would give.
				String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					double newValue = NumberUtils.calculateExpression(parsedFormula);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					// A zero result resets the bar progress, level and total instead of applying a
					// negative difference.
					if (newValue == 0d) {
						player.setExp(0f);
						player.setLevel(0);
						player.setTotalExperience(0);
					} else {
						// Only the difference is granted, and the int cast truncates it toward
						// zero. With current 100 and formula {value}*2.5, the parsed text is
						// 100*2.5, the result is 250, and 150 is granted; a result of 150.7 would
						// grant 50.
						player.giveExp((int) (newValue - current));
					}
				} catch (CalculationError exception) {
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}

}
