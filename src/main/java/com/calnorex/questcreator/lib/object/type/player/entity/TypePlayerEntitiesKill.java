/*
 * Quest object type that counts a player killing an entity. It has no same-entity rule, keeps the
 * inherited settings and match, and only changes how much each kill progresses.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.event.PlayerKillEntityEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;

public class TypePlayerEntitiesKill extends AbstractTypePlayerEntities<PlayerKillEntityEvent> {

	// ----- constructor
	public TypePlayerEntitiesKill(String id) {
		// getKilled names the event getter for the killed entity.
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES,
				EventRegistry.inst().PLAYER_KILL_ENTITY_EVENT, "getKilled");
	}

	// ----- effects and progression (usable overrides)
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerKillEntityEvent event, Player eventPlayer) {
		// progressMatchingEntity receives the event's own amount, so an event reporting an amount
		// of 2 progresses by 2.
		progressMatchingEntity(object, call, progression, event, eventPlayer, event.getAmount());
	}
	
}
