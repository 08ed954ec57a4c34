/*
 * Registers a quest objective bound to the PLAYER_TOGGLE_SNEAK event. It adds no settings, match
 * rules or progression changes of its own. Everything beyond the icon, the flags and the chosen
 * event comes from QuestObjectTypeEventGoalCustom. Changing how sneak toggles count means
 * overriding methods here.
 */
package com.calnorex.questcreator.lib.object.type.player.physical;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;

import org.bukkit.event.player.PlayerToggleSneakEvent;

public class TypePlayerToggleSneak extends QuestObjectTypeEventGoalCustom<PlayerToggleSneakEvent> {

	public TypePlayerToggleSneak(String id) {
		super(id, CommonMats.DIAMOND_BOOTS, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_TOGGLE_SNEAK);
	}

}
