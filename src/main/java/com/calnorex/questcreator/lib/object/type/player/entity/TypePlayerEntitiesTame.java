/*
 * Quest object type that counts a player taming an entity, using only the inherited settings,
 * match and progression, with no same-entity rule.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;

import org.bukkit.event.entity.EntityTameEvent;

public class TypePlayerEntitiesTame extends AbstractTypePlayerEntities<EntityTameEvent> {

	// ----- constructor
	public TypePlayerEntitiesTame(String id) {
		// getEntity names the event getter for the tamed entity.
		super(id, CommonMats.WHITE_WOOL, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES,
				EventRegistry.inst().ENTITY_TAME, "getEntity");
	}

}
