/*
 * Defines a money condition, drawn with a gold-ingot icon, whose logic expression uses {money} for
 * the player's balance in a chosen currency (default Currency.VAULT). match reads the balance,
 * logs it and evaluates the expression on a cloned replacer. doTake re-runs the same expression
 * while collecting its comparisons. For each comparison whose type allows taking, it writes a new
 * balance back through the currency.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.economy.Currency;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.ComparisonType;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Triple;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class ConditionTypeLogicMoney extends ConditionType {

	public ConditionTypeLogicMoney(String id) {
		super(id, CommonMats.GOLD_INGOT);
	}

	// ----------------------------------------------------------------------------------------------------
	// Element management
	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);		
		condition.addCurrency("currency", Need.optional(Currency.VAULT), TextEditorQC.descriptionConditionLogicMoneyCurrency);
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{money}")));
	}

	// ----------------------------------------------------------------------------------------------------
	// Core
	// ----------------------------------------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return condition.<String, Currency, Boolean>directParseAndIfPresentMap("logic", "currency", replacer, (logic, currency) -> {
			double money = currency.get(player);
			WorkerQC.inst().logSpam(fromQuest, null, player, ">>>> expecting logic '" + logic + "', money for currency " + currency + " is " + money);
			// The balance is read once before evaluation, so the logged amount and the compared
			// amount are the same. The clone keeps {money} and the number setting off the caller's
			// replacer.
			return LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false).with("{money}", () -> money));
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return true;
	}

	@Override
	public void doTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		condition.<String, Currency>directParseAndIfPresentDo("logic", "currency", replacer, (logic, currency) -> {
			// search
			List<Triple<Double, Double, ComparisonType>> addToListIfMatch = new ArrayList<>();
			// Here {money} is bound to a supplier that reads the currency when used. The list
			// argument gathers triples, which the log below treats as left value, right value and
			// comparison type.
			LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false).with("{money}", () -> currency.get(player)), addToListIfMatch);
			// process
			addToListIfMatch.forEach(triple -> {
				if (triple.getC().canTake()) {
					// The balance is re-read for each triple, so several takeable comparisons
					// apply one after another. A missing right value counts as 0. With a balance
					// of 250 and a right side of 100, take receives 250 and 100.
					Double newValue = triple.getC().take(currency.get(player), triple.getB() == null ? 0D : triple.getB(), null);
					currency.set(player, newValue);
					WorkerQC.inst().logSpam(fromQuest, null, player, ">>>> left is " + triple.getA() + ", right is " + triple.getB() + ", new value is " + newValue + " after take");
				}
			});
		});
	}

}
