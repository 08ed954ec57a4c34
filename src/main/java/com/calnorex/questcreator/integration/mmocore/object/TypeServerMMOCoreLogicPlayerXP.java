/*
 * Quest action that moves each target player's MMOCore player experience toward a value computed
 * from a formula. The current experience fills {value}, the formula is evaluated, and the
 * difference is passed to giveExperience with EXPSource.QUEST. A negative difference is clipped so
 * it never exceeds the current experience. Errors are caught and logged per player.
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

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.experience.EXPSource;

import org.bukkit.entity.Player;

public class TypeServerMMOCoreLogicPlayerXP extends QuestObjectTypeTimerAction {

	public TypeServerMMOCoreLogicPlayerXP(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The formula is required and is the only setting this action adds.
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Nothing runs for any player unless value_formula parses.
		object.<String>directParseAndIfPresentDo("value_formula", replacer, formula -> {
			players.forEach(player -> {
				PlayerData data = PlayerData.get(player);
				// Read once per player and used both as {value} and as the base for the
				// difference.
				int current = data.getExperience();
				// Example: experience 30 and "{value} - 40" parse to "30 - 40", which evaluates to
				// -10.
				String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// The cast to int truncates any fractional part toward zero.
					int newValue = (int) NumberUtils.calculateExpression(parsedFormula);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					try {
						// An equal result skips the call entirely, so no zero-amount gain is sent.
						if (newValue != current) {
							int delta = newValue - current;
							// Clips a loss so that it is never larger than what the player holds:
							// current 30 and result -10 give delta -40, which becomes -30.
							if (delta < 0 && -delta > current) {
								delta = -current;
							}
							// Effectively final copy of delta, because the logging lambda cannot
							// capture the reassigned variable.
							int deltaF = delta;
							WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> delta is is '" + deltaF + "'");
							// The difference is passed as a relative gain, so a negative delta is
							// sent as a negative amount.
							data.giveExperience(delta, EXPSource.QUEST);
						}
					} catch (Throwable exception) {
						QuestCreator.inst().getMainLogger().error("Couldn't set level to '" + newValue + "' in object " + getId(), exception);
					}
				} catch (CalculationError exception) {
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}
}
