/*
 * Defines a condition, drawn with a command-block icon, that evaluates a free-form logic
 * expression. Setup adds one required string element whose help text comes from
 * buildLogicDescription. match parses that string through the replacer, logs it and hands it to
 * LogicUtils with number formatting turned off. The static description builder is shared with
 * condition types that expose extra placeholders, such as the money condition passing {money}.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import org.bukkit.entity.Player;

public class ConditionTypeLogic extends ConditionType {

	public ConditionTypeLogic(String id) {
		super(id, CommonMats.COMMAND_BLOCK);
	}

	// ----------------------------------------------------------------------------------------------------
	// Element management
	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);		
		condition.add(new ElementString(condition, "logic", Need.required(), buildLogicDescription()));
	}

	// ----------------------------------------------------------------------------------------------------
	// Core
	// ----------------------------------------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// When the mapping yields no value, the orElse fallback makes the condition fail instead
		// of pass.
		return condition.<String, Boolean>directParseAndIfPresentMap("logic", replacer, logic -> {
			WorkerQC.inst().logSpam(fromQuest, null, player, ">>>> expecting logic '" + logic + "'");
			// formatNumbers(false) is called on the replacer passed in rather than on a clone,
			// unlike the money condition's match.
			return LogicUtils.match(logic, replacer.formatNumbers(false));
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return false;
	}

	// ----------------------------------------------------------------------------------------------------
	// Usefuls
	// ----------------------------------------------------------------------------------------------------

	public static Text buildLogicDescription(String... placeholders) {
		// With no placeholder names, the shared base description object is returned unchanged.
		// Callers therefore receive the same Text instance on each call.
		if (placeholders == null || placeholders.length == 0) {
			return TextEditorQC.descriptionConditionGenericLogicLogic;
		}
		List<String> lines = TextEditorQC.descriptionConditionGenericLogicLogic.parseLines();
		// Appends the placeholder hint, with its {placeholders} token replaced by the given names
		// joined using the separator ", ". For the single argument "{money}", the hint names only
		// {money}. The supplier runs only when the replacement is performed.
		lines.addAll(TextEditorQC.descriptionConditionGenericLogicLogicPlaceholder.replace("{placeholders}", () -> StringUtils.toTextString(", ", placeholders)).parseLines());
		return new TextElement(lines);
	}

}
