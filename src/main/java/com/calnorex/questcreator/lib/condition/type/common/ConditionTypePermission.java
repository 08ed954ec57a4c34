/*
 * Defines a condition, drawn with an iron-door icon, that passes when the player holds a
 * configured permission. Setup registers one required permission element. match parses it through
 * the replacer and returns Permission.has for the player. The condition never supports being
 * taken.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;

public class ConditionTypePermission extends ConditionType {

	public ConditionTypePermission(String id) {
		super(id, CommonMats.IRON_DOOR);
	}

	// ----------------------------------------------------------------------------------------------------
	// Element management
	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);		
		condition.addPermission("permission", Need.required(), TextEditorQC.descriptionConditionPermissionPermission);
	}

	// ----------------------------------------------------------------------------------------------------
	// Core
	// ----------------------------------------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// The orElse(false) fallback makes the condition fail, rather than grant access, whenever
		// the mapping yields no permission value.
		return condition.<Permission, Boolean>directParseAndIfPresentMap("permission", replacer, permission -> {
			return permission.has(player);
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Returns false regardless of arguments, so no take step is offered for this condition.
		return false;
	}

}
