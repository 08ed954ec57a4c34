/*
 * Objective progressed by breeding; it reads the bred entity through getEntity and relies on the
 * base goal and spawner matching.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.integration.wildstacker.WildStackerUtils;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityBreedEvent;

public class TypePlayerEntitiesBreed extends AbstractTypePlayerEntities<EntityBreedEvent> {

	// ----- constructor
	public TypePlayerEntitiesBreed(String id) {
		super(id, CommonMats.WHITE_WOOL, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().ENTITY_BREED, "getEntity");
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityBreedEvent event, Player eventPlayer) {
		// Progress is the amount WildStackerUtils reports for the bred entity instead of a flat 1,
		// so one breeding can count for more than one.
		progressMatchingEntity(object, call, progression, event, eventPlayer, WildStackerUtils.getEntityAmount(event.getEntity()));
	}

}
