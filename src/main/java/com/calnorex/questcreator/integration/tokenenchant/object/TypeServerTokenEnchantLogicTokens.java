/*
 * Runs as a server timer action that rewrites each listed player's TokenEnchant token balance
 * using a configured formula. For every player, the current balance replaces {value} in
 * value_formula, and the expression is calculated and rounded. The result is written back as the
 * new balance. The type forbids a position, disallows dynamic progression and runs on the
 * synchronous progression thread. A formula that fails to calculate is logged, and that player's
 * balance is left unchanged.
 */
package com.calnorex.questcreator.integration.tokenenchant.object;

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
import com.vk2gpz.tokenenchant.api.TokenEnchantAPI;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

public class TypeServerTokenEnchantLogicTokens extends QuestObjectTypeTimerAction {

	public TypeServerTokenEnchantLogicTokens(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- settings elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	// ----- perform instant effects
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel matching, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// If value_formula does not resolve, nothing happens for any player.
		object.<String>directParseAndIfPresentDo("value_formula", replacer, formula -> {
			players.forEach(player -> {
				double current = TokenEnchantAPI.getInstance().getTokens(player);
				// BigDecimal.toPlainString writes the balance without exponent notation, so 1.0E7
				// becomes 10000000 and the expression sees a plain number. Cloning the replacer
				// keeps {value} out of the caller's replacer.
				String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// For example, a balance of 100 with the formula "{value} * 1.5" calculates to
					// 150. The result is then rounded with precision 3 before being set.
					double newValue = NumberUtils.round(NumberUtils.calculateExpression(parsedFormula), 3);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					TokenEnchantAPI.getInstance().setTokens(player, newValue);
				} catch (CalculationError e) {
					// Only this player's update is skipped; the forEach continues with the
					// remaining players.
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}

}
