/*
 * Defines a condition, drawn with a green-wool icon, that adds no elements of its own. It matches
 * every player and never supports being taken. Because the class is final, subclassing cannot
 * change this.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;

public final class ConditionTypeNone extends ConditionType {

	public ConditionTypeNone(String id) {
		super(id, CommonMats.GREEN_WOOL);
	}

	// ----------------------------------------------------------------------------------------------------
	// Core
	// ----------------------------------------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Ignores the condition, player, quest and replacer entirely.
		return true;
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return false;
	}

}
