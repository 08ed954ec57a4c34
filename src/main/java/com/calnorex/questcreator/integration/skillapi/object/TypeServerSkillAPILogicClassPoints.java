/*
 * Defines a timed action that sets each player's skill points in one configured SkillAPI class
 * from a formula. For each player passed to performInstantEffects, the current point count
 * replaces {value} in the formula and the result is evaluated. When the result is 0, the points
 * are set to 0; otherwise the difference from the current count is passed to givePoints. A player
 * without the class is skipped. A formula that fails to evaluate is logged as an error for that
 * player, and the remaining players are still processed.
 */
package com.calnorex.questcreator.integration.skillapi.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.skillapi.element.ElementSkillAPIClass;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.sucy.skill.SkillAPI;
import com.sucy.skill.api.classes.RPGClass;
import com.sucy.skill.api.player.PlayerClass;

import java.math.BigDecimal;
import java.util.List;

import org.bukkit.entity.Player;

public class TypeServerSkillAPILogicClassPoints extends QuestObjectTypeTimerAction {

	public TypeServerSkillAPILogicClassPoints(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	/**
	 * Elements
	 */

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Both settings are required, and performInstantEffects does its work inside the callback
		// that receives both the parsed class and the formula.
		object.add(new ElementSkillAPIClass(object, "class", Need.required(), TextEditorQC.descriptionIntegrationSkillAPIClass));
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	/**
	 * Effect
	 */

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.directParseAndIfPresentDo("class", "value_formula", replacer, (RPGClass rpgClass, String formula) -> {
			players.forEach((Player player) -> {
				// get data
				PlayerClass data = SkillAPI.getPlayerData(player).getClass(rpgClass.getName());
				// A null PlayerClass skips only this player; the return leaves the per-player
				// lambda, so forEach continues with the others.
				if (data == null) return;
				// get current
				int current = data.getPoints();
				// parse
				String parsedFormula = replacer.cloneReplacer().with("{value}", () -> new BigDecimal(current).toPlainString()).parse(formula);
				// calculate
				try {
					// Example: with 3 points and the formula {value} * 2, the parsed text is 3 *
					// 2, newValue is 6, and givePoints receives 6 - 3 = 3.
					int newValue = (int) NumberUtils.calculateExpression(parsedFormula);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					// A result of 0 is set directly instead of being passed to givePoints as minus
					// the current count.
					if (newValue == 0) data.setPoints(0);   // force points to reset completely
					else data.givePoints(newValue - current);
				} catch (CalculationError exception) {
					// The log names the parsed formula and this type's id. newValue is never
					// assigned, so the player's points are left unchanged.
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}

}
