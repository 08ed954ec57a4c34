/*
 * Quest action that sets each player's level in a chosen SkillAPI skill to the integer result of a
 * formula evaluated on the current level. The required settings "skill" and "value_formula" are
 * registered in doFillSettingsElements and parsed again in performInstantEffects. For each player,
 * performInstantEffects binds {value} to the current level, evaluates the formula and applies the
 * difference. Players who lack the skill, and players whose formula fails to calculate, keep their
 * level.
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

public class TypeServerSkillAPILogicSkillLevel extends QuestObjectTypeTimerAction {

	public TypeServerSkillAPILogicSkillLevel(String id) {
		// Same flags as the class experience action, except that a position is FORBIDDEN.
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----------------------------------------
	// Settings
	// ----------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// The keys "skill" and "value_formula" added here are the ones parsed in
		// performInstantEffects, so both places must change together.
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
				// The skill is looked up by name in each player's SkillAPI data; players who have
				// not learned it are skipped.
				PlayerSkill data = SkillAPI.getPlayerData(player).getSkill(skill.getName());
				if (data == null) {
					return;
				}
				int current = data.getLevel();
				// The level is an int, so {value} is substituted without decimals, for example
				// level 4 becomes "4"; the binding is made on cloneReplacer() for this player
				// only.
				String parsedFormula = replacer.cloneReplacer().with("{value}", () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// The cast truncates toward zero with no rounding, so 2.9 gives 2 and -0.5
					// gives 0; results beyond the int range clamp to Integer.MAX_VALUE or
					// MIN_VALUE.
					int newValue = (int) NumberUtils.calculateExpression(parsedFormula);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					// A zero target uses setLevel(0), and so does any result that truncates to 0,
					// such as 0.7.
					if (newValue == 0) {
						data.setLevel(0);
					} else {
						// The difference is passed as a delta. Example: level 3 with "{value}*2"
						// gives 6, so addLevels(3); "{value}-1" passes -1.
						data.addLevels(newValue - current);
					}
				} catch (CalculationError exception) {
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}

}
