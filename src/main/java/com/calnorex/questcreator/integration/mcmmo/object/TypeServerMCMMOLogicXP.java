/*
 * Defines a timer action that overwrites each target player's mcMMO XP in one skill with the
 * result of a formula. The constructor runs progression on the sync thread and disables dynamic
 * progression. performInstantEffects requires both "skill" and "value_formula". For each player,
 * it reads the current XP, fills it in as {value}, calculates and rounds the expression, and sets
 * the integer result. A calculation error is logged, and only that player is left unchanged.
 */
package com.calnorex.questcreator.integration.mcmmo.object;

import com.gmail.nossr50.api.ExperienceAPI;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mcmmo.element.ElementMCMMOSkill;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.gmail.nossr50.datatypes.skills.SkillType;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

public class TypeServerMCMMOLogicXP extends QuestObjectTypeTimerAction {

	public TypeServerMCMMOLogicXP(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Marked optional, but without a skill performInstantEffects changes no player's XP.
		object.add(new ElementMCMMOSkill(object, "skill", Need.optional(), TextEditorQC.descriptionIntegrationMCMMOSkill));
		// The formula sees the player's current XP through the {value} placeholder.
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Runs only when both settings are present for this replacer.
		object.<SkillType>directParseAndIfPresentDo("skill", replacer, skill -> object.<String>directParseAndIfPresentDo("value_formula", replacer, formula -> {
			players.forEach(player -> {
				// The XP is held as a double so it can be formatted through BigDecimal and
				// compared with the calculated result in the log.
				double current = ExperienceAPI.getXP(player, skill.name());
				// A fresh clone per player keeps one player's {value} from reaching the next.
				// toPlainString avoids exponent notation, so 250 XP is written as "250".
				String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// For 250 XP and the formula "{value} + 100", the result is 350.0. Rounding to
					// 3 decimals comes before the integer cast.
					double newValue = NumberUtils.round(NumberUtils.calculateExpression(parsedFormula), 3);
					// The cast drops the fractional part toward zero, so 349.7 is stored as 349
					// XP.
					ExperienceAPI.setXP(player, skill.name(), (int) newValue);
                    WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
				} catch (CalculationError exception) {
					// Logs the failing expression with this type's id. The remaining players are
					// still processed.
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		}));
	}

}
