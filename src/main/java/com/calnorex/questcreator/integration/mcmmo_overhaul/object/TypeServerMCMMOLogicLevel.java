/*
 * Sets each given player's mcMMO level in one skill from a formula when the quest object's instant
 * effects run. doFillSettingsElements adds the skill and value_formula settings.
 * performInstantEffects reads the current level through mcMMO's ExperienceAPI by reflection, puts
 * it in the formula as {value}, evaluates and rounds the result, and writes it back with setLevel.
 * Players are handled one at a time, and a failure for one is logged without stopping the rest.
 */
package com.calnorex.questcreator.integration.mcmmo_overhaul.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementDirectEnum;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.reflection.Reflection;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mcmmo_overhaul.IntegrationInstanceMCMMOOverhaul;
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

public class TypeServerMCMMOLogicLevel extends QuestObjectTypeTimerAction {

	public TypeServerMCMMOLogicLevel(String id) {
		// Passes dynamic progression NO and the SYNC progression thread to the timer-action base.
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementDirectEnum(IntegrationInstanceMCMMOOverhaul.skillClass, object, "skill", Need.optional(), TextEditorQC.descriptionIntegrationMCMMOSkill));
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Nothing is done for any player unless both skill and value_formula yield a value.
		object.directParseAndIfPresentDo("skill", replacer, skill -> object.directParseAndIfPresentDo("value_formula", replacer, formula -> {
			players.forEach(player -> {
				try {
					// get value
					String skillName = (String) ReflectionObject.of(skill).invokeMethod("name").get();
					int current = (int) Reflection.invokeMethod("com.gmail.nossr50.api.ExperienceAPI", "getLevel", null, player, skillName).get();
					// The current level is inserted as plain digits on a cloned replacer, so a
					// level of 10 turns '{value} * 2' into '10 * 2'.
					String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);
					try {
						// set value
						double newValue = NumberUtils.round(NumberUtils.calculateExpression(parsedFormula), 3);
						Reflection.invokeMethod("com.gmail.nossr50.api.ExperienceAPI", "setLevel", null, player, skillName, (int) newValue);
						WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					} catch (CalculationError exception) {
						QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
					}
				} catch (Throwable exception) {
					QuestCreator.inst().getMainLogger().error("Couldn't affect mcMMO overhaul", exception);
				}
			});
		}));
	}

}
