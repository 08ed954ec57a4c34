/*
 * Defines an event-driven quest objective on the glide-toggle event that matches when a player's
 * glide ends while they stand on the ground and are not in flight mode. Position is optional, and
 * the goal may be as low as 0.01.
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
import org.bukkit.event.entity.EntityToggleGlideEvent;

public class TypePlayerElytraLand extends QuestObjectTypeEventGoalCustom<EntityToggleGlideEvent> {

	public TypePlayerElytraLand(String id) {
		super(id, CommonMats.ELYTRA, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().ENTITY_TOGGLE_GLIDE);
	}

	@Override
	protected double minValueGenericGoal() {
		return 0.01d;
	}

	/**
	 * The event's isGliding gives the new state, so false means the glide is ending. Requiring
	 * on-ground and not-flying rejects glides that end in midair.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityToggleGlideEvent event, Player eventPlayer) {
		// check if they're not gliding, not flying, on ground
		return !event.isGliding() && !eventPlayer.isFlying() && eventPlayer.isOnGround();
	}

}
