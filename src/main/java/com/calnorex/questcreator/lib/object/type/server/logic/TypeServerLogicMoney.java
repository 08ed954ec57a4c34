/*
 * Changes players' balances in a currency by evaluating a formula in which "{value}" is the
 * player's current balance. The progression path turns player UUIDs into offline players through
 * Bukkit, while the instant path uses the given online players. Both paths then run the same
 * per-player logic, with either the call or the given replacer supplying placeholders. A result
 * that cannot be calculated is logged as an error, and that player's balance is left as it was.
 */
package com.calnorex.questcreator.lib.object.type.server.logic;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.economy.Currency;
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

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class TypeServerLogicMoney extends QuestObjectTypeTimerAction {

	public TypeServerLogicMoney(String id) {
		// Unlike the other server logic types, this one registers with the SYNC progression
		// thread; the remaining flags match theirs.
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The currency setting may be left out, in which case Currency.VAULT is the fallback given
		// through Need.optional.
		object.addCurrency("currency", Need.optional(Currency.VAULT), TextEditorQC.descriptionObjectTypeServerLogicMoneyCurrency);
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Each UUID is looked up with Bukkit.getOfflinePlayer so that players who are not online
		// are also handled; the call itself is passed as the replacer for formula placeholders.
		object.<String, Currency>directParseAndIfPresentDo("value_formula", "currency", call, (formula, currency) -> logic(players.stream().map(uuid -> Bukkit.getOfflinePlayer(uuid)).collect(Collectors.toList()), formula, currency, call.getQuest(), call));

		// Completion is called after the parse call whatever happened inside it, including
		// calculation errors.
		progression.completeDefault();
	}

	// ----- execute instantly
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// The instant path works only on the players passed in and uses the caller's replacer
		// instead of a progression call.
		object.<String, Currency>directParseAndIfPresentDo("value_formula", "currency", replacer, (formula, currency) -> logic(players, formula, currency, fromQuest, replacer));
	}

	/**
	 * Each player is handled on their own: the balance is read, the formula is evaluated and the
	 * new balance is written, so one player's failed calculation does not stop the others.
	 */
	private void logic(List<? extends OfflinePlayer> players, String formula, Currency currency, AbstractQuest fromQuest, Replacer replacer) {
		players.forEach(player -> {
			double current = currency.get(player);
			// The balance enters the formula as a plain decimal from BigDecimal, with no exponent;
			// a balance of 1500.0 becomes "1500", so "{value} + 250.1234" parses to "1500 +
			// 250.1234".
			String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);
			// try to calculate the expression
			try {
				// calculated double
				double newBal = NumberUtils.round(NumberUtils.calculateExpression(parsedFormula), 3);
				// set money
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newBal);
				// The rounded result replaces the balance outright; in the example above,
				// 1750.1234 is rounded to 1750.123 and set.
				currency.set(player, newBal);
			} catch (CalculationError exception) {
				// Only an error is logged for this player, naming the parsed formula and this
				// type's id; the balance stays unchanged.
				QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
			}
		});
	}

}
