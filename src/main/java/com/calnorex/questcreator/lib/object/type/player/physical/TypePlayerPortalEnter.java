/*
 * Turns a player entering a portal into quest progress by configuring the shared event-goal base
 * class with the registry's portal-enter handle. The only logic of its own is the choice of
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
import org.bukkit.event.entity.EntityPortalEnterEvent;

public class TypePlayerPortalEnter extends QuestObjectTypeEventGoalCustom<EntityPortalEnterEvent> {

	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------

	public TypePlayerPortalEnter(String id) {
		// Uses the obsidian icon and, like the other physical types, allows dynamic progression,
		// needed items and progress conditions with an optional position.
		super(id, CommonMats.OBSIDIAN, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().ENTITY_PORTAL_ENTER);
	}

	// ------------------------------------------------------------
	// Progression
	// ------------------------------------------------------------

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, EntityPortalEnterEvent event, Player eventPlayer) {
		// The location reported by the event is the point to match, so a quest position refers to
		// where the portal contact happened.
		return event.getLocation();
	}

}
