/*
 * Objective progressed when a player catches an entity with a fishing rod; the entity is read
 * through getCaught. Besides the base goals, it can refuse entities already caught within the same
 * progression, tracked in sameEntities, and send an optional message to the player.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerFishEvent;

public class TypePlayerEntitiesCatch extends AbstractTypePlayerEntities<PlayerFishEvent> {

	// ----- constructor
	public TypePlayerEntitiesCatch(String id) {
		super(id, CommonMats.FISHING_ROD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_CATCH_ENTITY, "getCaught");
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Repeats are refused by default, and the error message is sent only when it is
		// configured.
		object.addBoolean("allow_same_entities", Need.optional(false), TextEditorQC.descriptionObjectTypePlayerEntitiesCatchAllowSameEntities);
		object.addText("allow_same_entities_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerEntitiesCatchAllowSameEntitiesErrorMessage);
	}

	// ----- QuestObjectTypeEvent implementation
	private WeakHashMap<ObjectProgression, Set<Entity>> sameEntities = new WeakHashMap<>(1);  // entities already caught per progression, checked when allow_same_entities is false

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerFishEvent event, Player eventPlayer) {
		// The fish event also fires for other states, such as fish catches or reeling in; only
		// CAUGHT_ENTITY counts.
		if (!event.getState().equals(PlayerFishEvent.State.CAUGHT_ENTITY)) {
			return false;
		}
		if (!super.match(object, call, progression, event, eventPlayer)) {
			return false;
		}
		// Set.add returns false when the entity is already in this progression's set. Catching the
		// same mob twice passes the first time and is refused the second time. An entity enters
		// the set only after the base match has succeeded.
		if (!object.directParseOrElse("allow_same_entities", call, false) && !sameEntities.computeIfAbsent(progression, __ -> new HashSet<>()).add(event.getCaught())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> entity already progressed");
			object.<Text>directParseAndIfPresentDo("allow_same_entities_error_message", call, text -> text.send(eventPlayer));
			return false;
		}
		return true;
	}

}
