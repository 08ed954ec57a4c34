/*
 * Quest action that raises each target player's MMOCore player level toward a value computed from
 * a formula. The current level fills {value} and the formula is evaluated. The difference is then
 * granted one level at a time with EXPSource.QUEST. Calculation errors and failures while granting
 * levels are logged per player, and only that player is skipped.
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

public class TypeServerMMOCoreLogicPlayerLevel extends QuestObjectTypeTimerAction {

	public TypeServerMMOCoreLogicPlayerLevel(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// A single required formula; {value} inside it is the player's current level.
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Every player is skipped when value_formula does not parse.
		object.<String>directParseAndIfPresentDo("value_formula", replacer, formula -> {
			players.forEach(player -> {
				PlayerData data = PlayerData.get(player);
				// Captured once before any change, so the loop count below is fixed even while
				// levels are being granted.
				int current = data.getLevel();
				// Example: level 5 with "{value} + 3" becomes "5 + 3", which evaluates to 8.
				String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// Cast to int, so any fractional part of the result is truncated toward zero.
					int newValue = (int) NumberUtils.calculateExpression(parsedFormula);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					try {
						if (newValue != current) {
							// With level 5 and result 8, giveLevels(1, ...) is called three times.
							// A result at or below the current level makes the loop run zero
							// times, so this code never lowers the level.
							for (int i = 0; i < newValue - current; i++) {
								// Each level is granted separately with EXPSource.QUEST rather
								// than in a single call.
								data.giveLevels(1, EXPSource.QUEST);
							}
						}
					} catch (Throwable exception) {
						// Any Throwable raised while granting levels is logged with its stack
						// trace.
						QuestCreator.inst().getMainLogger().error("Couldn't set level to '" + newValue + "' in object " + getId(), exception);
					}
				} catch (CalculationError exception) {
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}
}
