/*
 * Turns each bed exit by a player into quest progress through the shared event-goal base class,
 * which this type only configures. The constructor passes the bed icon, an optional position, the
 * allowed features and the registry's bed-leave event handle. The single override supplies the
 * location used when a quest object limits progress to a position.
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
import org.bukkit.event.player.PlayerBedLeaveEvent;

public class TypePlayerBedLeave extends QuestObjectTypeEventGoalCustom<PlayerBedLeaveEvent> {

	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------

	public TypePlayerBedLeave(String id) {
		// Dynamic progression, needed items and progress conditions are all switched on, and the
		// event handle ties this type to the registry's PLAYER_BED_LEAVE entry.
		super(id, CommonMats.RED_BED, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_BED_LEAVE);
	}

	// ------------------------------------------------------------
	// Progression
	// ------------------------------------------------------------
	
	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerBedLeaveEvent event, Player eventPlayer) {
		// Position checks use the location of the bed being left, not the player's, so a quest
		// position marks where the bed stands.
		return event.getBed().getLocation();
	}

}
