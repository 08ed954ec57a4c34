/*
 * Applies a quest's instant effect that sets each listed player's MMOCore profession experience to
 * the result of a formula, in which {value} is replaced by that player's current experience. The
 * settings add a required profession and a required value formula on top of the inherited
 * timer-action settings. performInstantEffects parses both and, only when both are present, works
 * out the new value for each player. It then turns the new value into a difference and gives that
 * difference through MMOCore with the quest as the experience source.
 */
package com.calnorex.questcreator.integration.mmocore.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreProfession;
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

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.experience.EXPSource;
import net.Indyuce.mmocore.experience.Profession;

import org.bukkit.entity.Player;

public class TypeServerMMOCoreLogicProfessionXP extends QuestObjectTypeTimerAction {

	public TypeServerMMOCoreLogicProfessionXP(String id) {
		// Uses an experience bottle icon and an optional position, allows needed items and
		// progress conditions, has no dynamic progression, and runs on the synchronous progression
		// thread.
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementMMOCoreProfession(object, "profession", Need.required(), TextEditorQC.descriptionIntegrationMMOCoreProfession));
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Profession, String>directParseAndIfPresentDo("profession", "value_formula", replacer, (profession, formula) -> {
			players.forEach(player -> {
				final PlayerData data = PlayerData.get(player);
				final int current = data.getCollectionSkills().getExperience(profession);
				// {value} is bound again for each player. toPlainString writes the integer without
				// exponent notation, so the expression parser always sees plain digits.
				final String parsedFormula = replacer.cloneReplacer().with("{value}", () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// The cast truncates any fraction. For example, with current 3 the formula
					// "{value} * 1.5" gives 4.5, which becomes 4.
					final int newValue = (int) NumberUtils.calculateExpression(parsedFormula);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					// MMOCore only takes a difference, so an equal result gives nothing at all.
					if (newValue != current) {
						int delta = newValue - current;
						// For example, current 40 and new value -10 give a delta of -50, which is
						// clamped to -40, so the experience lands on 0.
						if (delta < 0 && -delta > current) {  // prevent from going below 0 value
							delta = -current;
						}
						final int deltaF = delta;
						WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> delta is is '" + deltaF + "'");
						data.getCollectionSkills().giveExperience(profession, delta, EXPSource.QUEST);
					}
				} catch (CalculationError exception) {
					// A formula that fails to calculate only skips this player; the forEach goes
					// on with the remaining players.
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}

}
