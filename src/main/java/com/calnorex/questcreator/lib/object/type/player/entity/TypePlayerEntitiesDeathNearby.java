/*
 * Objective progressed when an entity dies near a player; the entity is read through getEntity on
 * the event. A configurable max_distance, 16 by default, is checked before the base goal and
 * spawner matching.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.event.EntityDeathNearPlayerEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;

public class TypePlayerEntitiesDeathNearby extends AbstractTypePlayerEntities<EntityDeathNearPlayerEvent> {

	// ----- constructor
	public TypePlayerEntitiesDeathNearby(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().ENTITY_DEATH_NEARBY, "getEntity");
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addDouble("max_distance", Need.optional(16.0), TextEditorQC.descriptionObjectTypePlayerEntitiesDeathNearbyMaxDistance);
	}

	// ----- QuestObjectTypeEvent implementation
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityDeathNearPlayerEvent event, Player eventPlayer) {
		// Distance runs from the player's current location to the dead entity's location, taken
		// from the wrapped death event.
		double distance = object.directParseOrElse("max_distance", call, 16.0);
		double dist = eventPlayer.getLocation().distance(event.getDeathEvent().getEntity().getLocation());
		// The comparison is strict. With the default of 16, a death 16 blocks away still counts,
		// while one at 16.5 is rejected and logged with the distance rounded to two places.
		if (dist > distance) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> mob is too far away, " + NumberUtils.round(dist, 2) + " > " + distance);
			return false;
		}
		// Only deaths within range reach the base match, which also stores the matched objective
		// for progression.
		return super.match(object, call, progression, event, eventPlayer);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityDeathNearPlayerEvent event, Player eventPlayer) {
		// Each nearby death alters the matched objective's part by 1, whatever the entity.
		progressMatchingEntity(object, call, progression, event, eventPlayer, 1d);
	}

}
