/*
 * Quest objective type that counts block placements from the block-place registry entry, with dirt
 * as its material and an optional position; all of its matching is inherited from the player-block
 * base, which reads the block through getBlock.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.event.blockstate.BlockStatePlaceEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;

public class TypePlayerBlocksPlace extends AbstractTypePlayerBlocks<BlockStatePlaceEvent> {

	public TypePlayerBlocksPlace(String id) {
		super(id, CommonMats.DIRT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().BLOCK_PLACE, "getBlock");
	}

}
