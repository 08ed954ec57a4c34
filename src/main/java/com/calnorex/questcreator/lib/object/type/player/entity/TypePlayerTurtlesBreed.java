/*
 * Quest object type that counts a turtles breed event for a player, using only the inherited
 * settings, match and progression, with no same-entity rule.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.event.TurtlesBreedEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;

public class TypePlayerTurtlesBreed extends AbstractTypePlayerEntities<TurtlesBreedEvent> {

	// ----- constructor
	public TypePlayerTurtlesBreed(String id) {
		// getParent2 names the event getter whose entity this type checks.
		super(id, CommonMats.WHITE_WOOL, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES,
				EventRegistry.inst().TURTLES_BREED, "getParent2");
	}

}
