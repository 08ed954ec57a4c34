/*
 * Objective progressed when a player damages an entity; the entity is read through getDamaged and
 * progress is weighted by the damage dealt. Like catching, it can refuse entities already damaged
 * within the same progression, so by default each entity counts once per progression.
 */
package com.calnorex.questcreator.lib.object.type.player.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.event.PlayerDamageEntityEvent;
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

public class TypePlayerEntitiesDamage extends AbstractTypePlayerEntities<PlayerDamageEntityEvent> {

	// ----- constructor
	public TypePlayerEntitiesDamage(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_DAMAGE_ENTITY_EVENT, "getDamaged");
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Defaults to false, so hitting the same entity again is refused unless this is enabled.
		object.addBoolean("allow_same_entities", Need.optional(false), TextEditorQC.descriptionObjectTypePlayerEntitiesDamageAllowSameEntities);
		object.addText("allow_same_entities_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerEntitiesDamageAllowSameEntitiesErrorMessage);
	}

	// ----- QuestObjectTypeEvent implementation
	private WeakHashMap<ObjectProgression, Set<Entity>> sameEntities = new WeakHashMap<>(1);  // entities already damaged per progression, checked when allow_same_entities is false

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerDamageEntityEvent event, Player eventPlayer) {
		// The base match runs first, so only entities that fit a goal and pass the spawner rule
		// are added to the set.
		if (!super.match(object, call, progression, event, eventPlayer)) {
			return false;
		}
		// The first hit on a mob adds it to the set and passes. A second hit on that mob within
		// the same progression finds it already present and is rejected, with the optional error
		// message.
		if (!object.directParseOrElse("allow_same_entities", call, false) && !sameEntities.computeIfAbsent(progression, __ -> new HashSet<>()).add(event.getDamaged())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> entity already progressed");
			object.<Text>directParseAndIfPresentDo("allow_same_entities_error_message", call, text -> text.send(eventPlayer));
			return false;
		}
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerDamageEntityEvent event, Player eventPlayer) {
		// Progress is the final damage of the wrapped event rather than 1, so a hit dealing 4.5
		// final damage alters the part by 4.5.
		progressMatchingEntity(object, call, progression, event, eventPlayer, event.getEvent().getFinalDamage());
	}

}
