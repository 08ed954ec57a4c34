/*
 * Sets a quest model variable to the result of a formula in which "{value}" stands for the
 * variable's current text. During progression, the formula and variable name are parsed through
 * the call, and the current value is substituted into the formula. The result is then evaluated as
 * arithmetic, rounded to three decimals and stored in plain notation. If it cannot be calculated,
 * the substituted text itself is stored. Progression is then completed by default, and instant
 * execution is refused with an exception.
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

public class TypeServerLogicModelVariable extends QuestObjectTypeTimerAction {

	public TypeServerLogicModelVariable(String id) {
		// The flags passed up are a command block icon, an optional position, no dynamic
		// progression, items needed allowed, progress conditions allowed and the ASYNC progression
		// thread; the superclass decides what each of them does.
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.ASYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Both settings are required; the formula may use the "{value}" placeholder that is filled
		// in during progression.
		object.addString("variable", Need.required(), TextEditorQC.descriptionObjectTypeServerLogicModelVariableVariable);
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Both settings are parsed against the call, so its placeholders apply to them before the
		// lambda gets the formula and the variable name.
		object.<String, String>directParseAndIfPresentDo("value_formula", "variable", call, (formula, variable) -> {
			// The model variable is read as raw text, unlike the other server logic types, which
			// read a double, so "{value}" receives exactly what was stored.
			String current = call.getQuest().getModelVariable(variable);
			// "{value}" is added to a cloned replacer of the call and its supplier yields the
			// current text; for current "10" and formula "{value} + 2.5" the parsed formula is "10
			// + 2.5".
			String parsedFormula = call.cloneReplacer().with("{value}", (Supplier<Object>) () -> current).parse(formula);			
			// try to calculate the expression
			try {
				// calculated value
				String newValue = NumberUtils.roundString(NumberUtils.calculateExpression(parsedFormula), 3);
				// change value
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
				// The rounded string goes through BigDecimal.toPlainString so it is stored without
				// exponent notation; "10 + 2.5" is stored as "12.5".
				call.getQuest().setModelVariable(variable, new BigDecimal(newValue).toPlainString());
			} catch (CalculationError exception) {
				// not a calculable expression, just set the string
				call.getQuest().setModelVariable(variable, parsedFormula);
			}
		});
		// This runs after the parse call whether or not the lambda ran or the calculation failed,
		// so the object completes in every case that does not throw.
		progression.completeDefault();
	}

	// ----- execute instantly
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// This type can only act through quest progression; any instant execution ends in
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

}
