/*
 * Defines a quest condition that checks a required logic expression against the player's current
 * TokenEnchant token balance. The "logic" text is resolved through the replacer and then matched
 * with {tokens} bound to a lazily fetched balance. If the expression does not resolve, the
 * condition fails, and it never supports taking anything from the player.
 */
package com.calnorex.questcreator.integration.tokenenchant.condition;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.vk2gpz.tokenenchant.api.TokenEnchantAPI;

import java.util.function.Supplier;

import org.bukkit.entity.Player;

public class ConditionTypeTokenEnchantLogic extends ConditionType {

	public ConditionTypeTokenEnchantLogic(String id) {
		super(id, CommonMats.COMMAND_BLOCK);
	}

	// ----- elements
	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		// The description is built around the {tokens} placeholder, the same placeholder that
		// match binds to the player's balance.
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{tokens}")));
	}

	// ----- match 
	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// When the logic element resolves to nothing, orElse(false) makes the condition fail
		// rather than pass.
		return condition.<String, Boolean>directParseAndIfPresentMap("logic", replacer, logic -> {
			WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting logic '" + logic + "', tokens are " + TokenEnchantAPI.getInstance().getTokensInString(player));
			// A cloned replacer adds {tokens} without altering the caller's replacer, and number
			// formatting is switched off for it. The supplier defers the API call until the
			// placeholder is actually read.
			return LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false).with("{tokens}", (Supplier<Object>) () -> TokenEnchantAPI.getInstance().getTokens(player)));
		}).orElse(false);
	}

	// ----- take
	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Returning false tells callers this condition has nothing to take from the player.
		return false;
	}

}
