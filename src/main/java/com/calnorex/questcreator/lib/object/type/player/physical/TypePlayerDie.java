/*
 * Makes player death a quest goal purely through configuration. The constructor hands the shared
 * event-goal base class the registry's player-death handle, so this type has no matching or
 * progression logic of its own.
 */
package com.calnorex.questcreator.lib.object.type.player.physical;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;

import org.bukkit.event.entity.EntityDeathEvent;

public class TypePlayerDie extends QuestObjectTypeEventGoalCustom<EntityDeathEvent> {

	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------

	public TypePlayerDie(String id) {
		// Position stays optional, as it does for the other physical player types.
		super(id, CommonMats.RED_BED, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_DEATH);
	}

}
