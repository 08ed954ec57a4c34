/*
 * Quest object type that counts a player right-clicking an entity, with an optional rule that each
 * clicked entity counts only once per progression. match runs the inherited checks first and then
 * the same-entity check, which uses sameEntities. That map holds one set of entities per
 * progression and is shared by every object that uses this type instance.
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
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class TypePlayerEntitiesInteract extends AbstractTypePlayerEntities<PlayerInteractEntityEvent> {

	// ----- elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		object.addBoolean("allow_same_entities", Need.optional(false), TextEditorQC.descriptionObjectTypePlayerEntitiesInteractAllowSameEntities);
		object.addText("allow_same_entities_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerEntitiesInteractAllowSameEntitiesErrorMessage);
	}

	// ----- constructor
	public TypePlayerEntitiesInteract(String id) {
		// getRightClicked names the event getter for the clicked entity, the same getter match
		// reads below.
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES,
				EventRegistry.inst().PLAYER_INTERACT_ENTITY, "getRightClicked");
	}

	// ----- match (usable overrides)
	private WeakHashMap<ObjectProgression, Set<Entity>> sameEntities = new WeakHashMap<ObjectProgression, Set<Entity>>(1);

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerInteractEntityEvent event, Player eventPlayer) {
		// The set is only touched after the inherited checks pass, so rejected clicks are not
		// remembered.
		if (!super.match(object, call, progression, event, eventPlayer)) {
			return false;
		}

		// same entity
		if (!object.<Boolean>directParseOrElse("allow_same_entities", call, false) && !sameEntities.computeIfAbsent(progression, __ -> new HashSet<Entity>()).add(event.getRightClicked())) {
			// Reached when allow_same_entities is false and the entity was already in this
			// progression's set, so add returned false. Example: clicking a villager once adds it
			// and passes, and clicking it again lands here. The map's keys are held weakly, so a
			// set goes away once its progression is no longer referenced elsewhere.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> entity already progressed");
			object.<Text>directParseAndIfPresentDo("allow_same_entities_error_message", call, text -> text.send(eventPlayer));
			return false;
		}

		// ok
		return true;
	}
}
