/*
 * Defines a quest goal that progresses when a player respawns, with the base event-goal class
 * doing the matching and progression. Its one override supplies the location used for the optional
 * position requirement.
 */
package com.calnorex.questcreator.lib.object.type.player;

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
import org.bukkit.event.player.PlayerRespawnEvent;

public class TypePlayerRespawn extends QuestObjectTypeEventGoalCustom<PlayerRespawnEvent> {

	public TypePlayerRespawn(String id) {
		super(id, CommonMats.RED_BED, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_RESPAWN);
	}

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerRespawnEvent event, Player eventPlayer) {
		// The respawn location carried by the event is returned, so a position requirement is
		// checked against where the player will reappear.
		return event.getRespawnLocation();
	}

}
