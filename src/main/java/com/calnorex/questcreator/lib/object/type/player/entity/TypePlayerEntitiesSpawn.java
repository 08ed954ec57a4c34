/*
 * Quest object type that counts a player spawning an entity, using only the inherited settings,
 * match and progression, with no same-entity rule.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.event.PlayerSpawnedEntityEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;

public class TypePlayerEntitiesSpawn extends AbstractTypePlayerEntities<PlayerSpawnedEntityEvent> {

	// ----- constructor
	public TypePlayerEntitiesSpawn(String id) {
		// getEntity names the getter on this event for the spawned entity.
		super(id, CommonMats.GUNPOWDER, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES,
				EventRegistry.inst().PLAYER_SPAWNED_ENTITY, "getEntity");
	}

}
