/*
 * Turns a player leaving through a portal into quest progress by configuring the shared event-goal
 * base class with the registry's portal-exit handle. The only logic of its own is the choice of
 * location that position checks use.
 */
package com.calnorex.questcreator.lib.object.type.player.physical;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPortalExitEvent;

public class TypePlayerPortalLeave extends QuestObjectTypeEventGoalCustom<EntityPortalExitEvent> {

	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------

	public TypePlayerPortalLeave(String id) {
		// Uses the obsidian icon and, like the other physical types, allows dynamic progression,
		// needed items and progress conditions with an optional position.
		super(id, CommonMats.OBSIDIAN, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().ENTITY_PORTAL_EXIT);
	}

	// ------------------------------------------------------------
	// Progression
	// ------------------------------------------------------------

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, EntityPortalExitEvent event, Player eventPlayer) {
		// Matches against the exit's destination, not the place the player left, so a quest
		// position must lie on the arrival side of the portal.
		return event.getTo();
	}

}
