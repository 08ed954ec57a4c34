/*
 * Defines a quest goal that progresses on each player join event, leaving matching, settings and
 * progression to the base event-goal class.
 */
package com.calnorex.questcreator.lib.object.type.player;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;

import org.bukkit.event.player.PlayerJoinEvent;

public class TypePlayerConnect extends QuestObjectTypeEventGoalCustom<PlayerJoinEvent> {

	public TypePlayerConnect(String id) {
		// Position is optional; dynamic progression, needed items and progress conditions are all
		// enabled.
		super(id, CommonMats.IRON_DOOR, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_JOIN);
	}

}
