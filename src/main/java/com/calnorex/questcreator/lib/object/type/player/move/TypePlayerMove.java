/*
 * Defines an event-driven objective that adds the straight-line length of each player move event
 * to the progression. It does not check how the player travels. Only steps of at least 0.01 within
 * a single world count.
 */
package com.calnorex.questcreator.lib.object.type.player.move;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

public class TypePlayerMove extends QuestObjectTypeEventGoalCustom<PlayerMoveEvent> {

	public TypePlayerMove(String id) {
		super(id, CommonMats.DIAMOND_BOOTS, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_MOVE);
	}

	@Override
	protected double minValueGenericGoal() {
		return 0.01d;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// match
	// ------------------------------------------------------------------------------------------------------------------------------------------------
	
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerMoveEvent event, Player eventPlayer) {
		// A cross-world move has no distance to add, and Location.distance throws for locations in
		// different worlds.
		if (!event.getFrom().getWorld().equals(event.getTo().getWorld())) return false;
		// Drops steps under 0.01. For example, a move event that only turns the head has equal
		// coordinates and a distance of 0.
		if (event.getFrom().distance(event.getTo()) < 0.01d) return false;
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerMoveEvent event, Player eventPlayer) {
		// Adds the full step length: from (0,64,0) to (1,64,1) adds about 1.414.
		progression.alterDefault(event.getFrom().distance(event.getTo()));
	}

}
