/*
 * Sets a per-player variable to the result of a formula in which "{value}" is that player's
 * current value read as a double. Both the progression path and the instant path end in logic,
 * which takes a list of UUIDs, so online players are first reduced to their UUIDs. For each
 * player, UserQC.process gives access to the user data. The formula is evaluated and rounded to
 * three decimals, or the substituted text is kept if it cannot be calculated. The result is set on
 * the user and, when a BungeeCord handler is present, sent to it as an update of the cached
 * variable.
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
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;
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
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class TypeServerLogicVariable extends QuestObjectTypeTimerAction {

	public TypeServerLogicVariable(String id) {
		// The flags passed up are a command block icon, an optional position, no dynamic
		// progression and the ASYNC progression thread.
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.ASYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The variable name and the formula are both required.
		object.addString("variable", Need.required(), TextEditorQC.descriptionObjectTypeServerLogicVariableVariable);
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// The call is passed as the replacer, and the progression's player UUIDs are used
		// directly.
		object.<String, String>directParseAndIfPresentDo("value_formula", "variable", call, (formula, variable) -> logic(players, formula, variable, call.getQuest(), call));
		progression.completeDefault();
	}

	// ----- execute instantly
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// The given online players are mapped to their UUIDs so the same logic handles both paths.
		object.<String, String>directParseAndIfPresentDo("value_formula", "variable", replacer, (formula, variable) -> logic(players.stream().map(OfflinePlayer::getUniqueId).collect(Collectors.toList()), formula, variable, fromQuest, replacer));
	}

	private void logic(List<UUID> players, String formula, String variable, AbstractQuest fromQuest, Replacer replacer) {
		players.forEach(player -> {
			// All reading and writing of a player's variable happens inside the callback given to
			// UserQC.process for that player.
			UserQC.process(player, user -> {
				// The variable is read as a double, so "{value}" is always numeric; a value of 7.5
				// gives "7.5", and "{value} * 2" parses to "7.5 * 2".
				double current = user.getVariableAsDouble(variable);
				String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);			
				// try to calculate the expression
				String setResult;
				// setResult is assigned in both the try and the catch branch, so it always holds
				// either the rounded number or the substituted text before it is stored.
				try {
					// calculated value
					setResult = NumberUtils.roundString(NumberUtils.calculateExpression(parsedFormula), 3);
					// change value
					String setResultF = setResult;
					// The copy is needed because setResult is assigned again in the catch branch,
					// which makes it not effectively final for use inside the lambda.
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + setResultF);
				} catch (CalculationError exception) {
					// not a calculable expression, just set the string
					setResult = parsedFormula;
				}
				// immediately change variable
				user.setVariable(variable, setResult);
				// Another final copy is needed for the Bungee lambda, for the same reason.
				final String setResultF = setResult;
				// The new value, whether numeric or text, is sent with the player's UUID and the
				// variable name only when a Bungee handler is present; otherwise only the local
				// user is changed.
				BungeeHandler.ifPresentDo(bungee -> bungee.sendUpdateCachedUserVariable(player, variable, setResultF));
			});
		});
	}

}
