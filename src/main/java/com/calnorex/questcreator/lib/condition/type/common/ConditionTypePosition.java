/*
 * Defines a condition, drawn with a minecart icon, that tests the player's location. Setup adds
 * one required position element. match parses it through the replacer and lets Position.match
 * decide against the player, so the spatial rules live in Position. Taking is never supported.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;

public class ConditionTypePosition extends ConditionType {

	public ConditionTypePosition(String id) {
		super(id, CommonMats.MINECART);
	}

	// ----------------------------------------------------------------------------------------------------
	// Element management
	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);		
		condition.addPosition("position", Need.required(), TextEditorQC.descriptionConditionPositionPosition);
	}

	// ----------------------------------------------------------------------------------------------------
	// Core
	// ----------------------------------------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// If parsing yields no position, the whole condition is false through orElse. Otherwise
		// the result is exactly what position.match returns.
		return condition.<Position, Boolean>directParseAndIfPresentMap("position", replacer, position -> position.match(player)).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Returns a constant false, independent of the condition's configuration or the player.
		return false;
	}

}
