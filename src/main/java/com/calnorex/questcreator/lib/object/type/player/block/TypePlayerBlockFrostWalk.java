/*
 * Counts blocks formed by an entity, listening to the entity block form event. It adds no matching
 * rule of its own, so no filter applies beyond what the parent type does.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.event.blockstate.EntityBlockStateFormEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypePlayerBlockFrostWalk extends QuestObjectTypeEventGoalCustom<EntityBlockStateFormEvent> {

	// base
	public TypePlayerBlockFrostWalk(String id) {
		super(id, CommonMats.ICE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().ENTITY_BLOCK_FORM);
	}

	// ----- event
	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, EntityBlockStateFormEvent event, Player eventPlayer) {
		// The location handed back for matching is that of the newly formed block, read from the
		// event.
		return event.getBlock().getLocation();
	}

}
