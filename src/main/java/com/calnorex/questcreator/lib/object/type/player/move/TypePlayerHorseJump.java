/*
 * Defines an event-driven quest objective on the horse-jump event. It uses the parent's default
 * matching and progression and sets only its saddle icon and flags: optional position, with
 * dynamic progression, items needed and progress conditions all allowed.
 */
package com.calnorex.questcreator.lib.object.type.player.move;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;

import org.bukkit.event.entity.HorseJumpEvent;

public class TypePlayerHorseJump extends QuestObjectTypeEventGoalCustom<HorseJumpEvent> {

	public TypePlayerHorseJump(String id) {
		super(id, CommonMats.SADDLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().HORSE_JUMP);
	}

}
