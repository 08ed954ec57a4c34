/*
 * Sets a server-wide variable held by BoardLocalQC to the result of a formula in which "{value}"
 * is the variable's current value read as a double. The formula and variable name are parsed
 * through the progression call, and the current value is substituted as a plain decimal. The
 * expression is then evaluated and rounded to three decimals. If it cannot be calculated, the
 * substituted text is stored instead. Progression always completes afterwards, and instant
 * execution is refused.
 */
package com.calnorex.questcreator.lib.object.type.server.logic;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.BoardLocalQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

public class TypeServerLogicServerVariable extends QuestObjectTypeTimerAction {

	public TypeServerLogicServerVariable(String id) {
		// The flags passed up are a command block icon, an optional position, no dynamic
		// progression and the ASYNC progression thread.
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.ASYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Both the variable name and the formula are required settings.
		object.addString("variable", Need.required(), TextEditorQC.descriptionObjectTypeServerLogicServerVariableVariable);
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		object.<String, String>directParseAndIfPresentDo("value_formula", "variable", call, (formula, variable) -> {
			// The variable is read as a double, so "{value}" always receives a number even when
			// the stored text was not numeric, whatever getServerVariableAsDouble returns in that
			// case.
			double current = BoardLocalQC.inst().getServerVariableAsDouble(variable);
			// The current value is substituted as a plain decimal; a current value of 3.0 gives
			// "3", so "{value} + 1" parses to "3 + 1".
			String parsedFormula = call.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);			
			// try to calculate the expression
			try {
				// calculated value
				String newValue = NumberUtils.roundString(NumberUtils.calculateExpression(parsedFormula), 3);
				// change value
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
				// The string from roundString is stored as it is, with no BigDecimal step as in
				// the model variable type; "3 + 1" is stored as whatever roundString gives for 4.
				BoardLocalQC.inst().setServerVariable(variable, newValue);
			} catch (CalculationError exception) {
				// not a calculable expression, just set the string
				BoardLocalQC.inst().setServerVariable(variable, parsedFormula);
			}
		});
		// This runs whether or not the lambda ran, so progression completes even when a setting is
		// missing.
		progression.completeDefault();
	}

	// ----- execute instantly
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Only the progression path is supported; any instant call throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

}
