/*
 * Quest object type that counts a player being damaged by an entity, with an optional rule that
 * each damaging entity counts only once per progression. match runs the inherited checks and then
 * the same-entity check against sameEntities. performEffectsAndAlterProgression then passes the
 * damage dealt to progressMatchingEntity as the amount to progress by.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.event.EntityDamagePlayerEvent;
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

public class TypePlayerEntitiesGetDamaged extends AbstractTypePlayerEntities<EntityDamagePlayerEvent> {

	// ----- elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Defaults to false, so unless a quest sets it, repeated damage from one entity is
		// rejected after the first hit.
		object.addBoolean("allow_same_entities", Need.optional(false), TextEditorQC.descriptionObjectTypePlayerEntitiesGetDamagedAllowSameEntities);
		object.addText("allow_same_entities_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerEntitiesGetDamagedAllowSameEntitiesErrorMessage);
	}
 
	// ----- constructor
	public TypePlayerEntitiesGetDamaged(String id) {
		// The last argument names the event getter for the damaging entity, the same getter match
		// reads.
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES,
				EventRegistry.inst().ENTITY_DAMAGE_PLAYER_EVENT, "getDamager");
	}

	// ----- match, effects and progression (usable overrides)
	private WeakHashMap<ObjectProgression, Set<Entity>> sameEntities = new WeakHashMap<ObjectProgression, Set<Entity>>(1);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityDamagePlayerEvent event, Player eventPlayer) {
		// Inherited checks come first, so only accepted events reach the set below and get
		// recorded.
		if (!super.match(object, call, progression, event, eventPlayer)) {
			return false;
		}

		// same entity
		if (!object.<Boolean>directParseOrElse("allow_same_entities", call, false) && !sameEntities.computeIfAbsent(progression, __ -> new HashSet<Entity>()).add(event.getDamager())) {
			// Reached when the damager is already in this progression's set. Example: a zombie's
			// first hit adds it and passes, and its second hit lands here, logs, and sends the
			// optional message if one is set.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> entity already progressed");
			object.<Text>directParseAndIfPresentDo("allow_same_entities_error_message", call, text -> text.send(eventPlayer));
			return false;
		}

		// ok
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityDamagePlayerEvent event, Player eventPlayer) {
		// The amount is the final damage taken from the wrapped event, so a hit of 3.5 damage
		// progresses by 3.5, unlike Kill, which passes its event's own amount.
		progressMatchingEntity(object, call, progression, event, eventPlayer, event.getEvent().getFinalDamage());
	}

}
