/*
 * Defines a timer-action quest object that rewrites each player's experience in one chosen Heroes
 * class through a formula. The settings add a required class and a required value formula. On each
 * instant effect, the current XP is substituted for {value` in the formula, the expression is
 * computed and rounded to three decimals, and the result is applied. A result of zero resets the
 * XP directly; any other result is added as the difference from the current XP.
 */
package com.calnorex.questcreator.integration.heroes.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.heroes.element.ElementHeroClass;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.herocraftonline.heroes.Heroes;
import com.herocraftonline.heroes.characters.Hero;
import com.herocraftonline.heroes.characters.classes.HeroClass;

import java.math.BigDecimal;
import java.util.List;

import org.bukkit.entity.Player;

public class TypeServerHeroesLogicXP extends QuestObjectTypeTimerAction {
	
	public TypeServerHeroesLogicXP(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- element
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementHeroClass(object, "class", Need.required(), TextEditorQC.descriptionIntegrationHeroesClass));
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	// ----- execution

	// perform instant effects
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Nothing happens unless both the class and the formula parse, and after that each player
		// is handled on their own.
		object.<HeroClass>directParseAndIfPresentDo("class", replacer, heroClass -> {
			object.<String>directParseAndIfPresentDo("value_formula", replacer, formula -> {
				players.forEach(player -> {
					Hero hero = Heroes.getInstance().getCharacterManager().getHero(player);
					double current = hero.getExperience(heroClass);
					// toPlainString avoids scientific notation, so an XP of 1.0E7 becomes
					// "10000000", which the expression parser can read as a plain number.
					String parsedFormula = replacer.cloneReplacer().with("{value}", () -> new BigDecimal(current).toPlainString()).parse(formula);
					try {
						// Rounding to three decimals takes a result of 12.34567 to 12.346 before
						// it is compared or used.
						double newValue = NumberUtils.round(NumberUtils.calculateExpression(parsedFormula), 3);
						// log
						WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
						// change
						if (newValue == 0d) {
							// Zero is set directly because addExp takes a difference, not a target
							// value.
							hero.setExperience(heroClass, 0d);
						} else {
							// The difference is cast to int, which truncates toward zero: with
							// current 100 and a new value of 250.7 the hero gains 150, and with a
							// new value of 50 the hero gets -50.
							hero.addExp((int) (newValue - current), heroClass, player.getLocation());
						}
					} catch (CalculationError exception) {
						// A failed calculation only logs an error for this player, and the loop
						// goes on to the next player.
						QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
					}
				});
			});
		});
	}

}
