/*
 * Quest action that rewrites each player's points in a chosen SkillAPI skill using a formula
 * evaluated on the current points. doFillSettingsElements declares the required "skill" and
 * "value_formula" settings. performInstantEffects parses them back and, for every player holding
 * the skill, binds {value} to the current points, truncates the computed result to an int and
 * applies the difference. A calculation error is logged and leaves that player's points untouched.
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
import com.calnorex.questcreator.integration.skillapi.element.ElementSkillAPISkill;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.sucy.skill.SkillAPI;
import com.sucy.skill.api.player.PlayerSkill;
import com.sucy.skill.api.skills.Skill;

import java.math.BigDecimal;
import java.util.List;

import org.bukkit.entity.Player;

public class TypeServerSkillAPILogicSkillPoints extends QuestObjectTypeTimerAction {

	public TypeServerSkillAPILogicSkillPoints(String id) {
		// Flags match the skill level action: a position is FORBIDDEN, dynamic progression is off
		// and progression is SYNC.
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----------------------------------------
	// Settings
	// ----------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// The keys registered here are the ones read in performInstantEffects; keep the two in
		// step.
		super.doFillSettingsElements(object);
		object.add(new ElementSkillAPISkill(object, "skill", Need.required(), TextEditorQC.descriptionIntegrationSkillAPISkill));
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	// ----------------------------------------
	// Perform
	// ----------------------------------------

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Skill, String>directParseAndIfPresentDo("skill", "value_formula", replacer, (skill, formula) -> {
			players.forEach(player -> {
				// Each player's skill data is fetched by skill name; a player without the skill
				// is skipped.
				PlayerSkill data = SkillAPI.getPlayerData(player).getSkill(skill.getName());
				if (data == null) {
					return;
				}
				int current = data.getPoints();
				// The current points are substituted as a plain integer string through
				// cloneReplacer(), one binding per player.
				String parsedFormula = replacer.cloneReplacer().with("{value}", () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// The (int) cast drops any fractional part without rounding: 9.99 becomes 9.
					// NaN becomes 0 and takes the setPoints(0) branch.
					int newValue = (int) NumberUtils.calculateExpression(parsedFormula);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					// Zero is set directly with setPoints(0), while other targets are applied as a
					// delta from current.
					if (newValue == 0) {
						data.setPoints(0);
					} else {
						// Example: 5 points with formula "{value}+10" give 15, so addPoints(10); a
						// lower target produces a negative delta.
						data.addPoints(newValue - current);
					}
				} catch (CalculationError exception) {
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}

}
