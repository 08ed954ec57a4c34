/*
 * Quest object type that counts a player shearing an entity, using only the inherited settings,
 * match and progression, with no same-entity rule.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;

import org.bukkit.event.player.PlayerShearEntityEvent;

public class TypePlayerEntitiesShear extends AbstractTypePlayerEntities<PlayerShearEntityEvent> {

	// ----- constructor
	public TypePlayerEntitiesShear(String id) {
		// getEntity names the event getter for the sheared entity.
		super(id, CommonMats.WHITE_WOOL, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES,
				EventRegistry.inst().PLAYER_SHEAR_ENTITY, "getEntity");
	}
	
}
