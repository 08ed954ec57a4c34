/*
 * Quest action that moves each player's experience in a chosen SkillAPI class to the result of a
 * formula evaluated on the current experience. doFillSettingsElements registers the two required
 * settings, "class" and "value_formula". performInstantEffects reads both back through
 * directParseAndIfPresentDo. For every player it binds {value} to the current experience, computes
 * a target and applies it. A player whose expression fails to calculate is logged and left
 * unchanged, while the remaining players are still processed.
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
import com.sucy.skill.api.enums.ExpSource;
import com.sucy.skill.api.player.PlayerClass;

import java.math.BigDecimal;
import java.util.List;

import org.bukkit.entity.Player;

public class TypeServerSkillAPILogicClassXP extends QuestObjectTypeTimerAction {

	public TypeServerSkillAPILogicClassXP(String id) {
		// Dynamic progression is off, items needed and progress conditions are allowed, and
		// progression is SYNC; unlike the two skill variants, a position is OPTIONAL rather than
		// FORBIDDEN.
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----------------------------------------
	// Settings
	// ----------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Superclass settings come first; the keys "class" and "value_formula" must match the ones
		// read in performInstantEffects.
		super.doFillSettingsElements(object);
		object.add(new ElementSkillAPIClass(object, "class", Need.required(), TextEditorQC.descriptionIntegrationSkillAPIClass));
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	// ----------------------------------------
	// Perform
	// ----------------------------------------

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<RPGClass, String>directParseAndIfPresentDo("class", "value_formula", replacer, (rpgClass, formula) -> {
			players.forEach(player -> {
				// The class is looked up by name in each player's SkillAPI data; players without
				// it are skipped.
				PlayerClass data = SkillAPI.getPlayerData(player).getClass(rpgClass.getName());
				if (data == null) {
					return;
				}
				double current = data.getExp();
				// {value} is bound on cloneReplacer() per player rather than on the passed
				// replacer; new BigDecimal(double).toPlainString writes the exact value without
				// exponent notation, so 1.5E7 becomes "15000000".
				String parsedFormula = replacer.cloneReplacer().with("{value}", () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// The result is rounded to 3 decimals. Example: current 150 with formula
					// "{value}+50" gives 200, so giveExp receives 200 - 150 = 50.
					double newValue = NumberUtils.round(NumberUtils.calculateExpression(parsedFormula), 3);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					// A target of exactly 0 is applied with setExp(0) instead of a giveExp call
					// with a delta of -current.
					if (newValue == 0) {
						data.setExp(0);
					} else {
						// Other targets are reached as a delta from current, tagged
						// ExpSource.QUEST; "{value}-30" yields a delta of -30.
						data.giveExp(newValue - current, ExpSource.QUEST);
					}
				} catch (CalculationError exception) {
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}

}
