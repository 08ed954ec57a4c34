/*
 * Quest object type that counts a player mounting an entity, with an optional rule that each
 * mounted entity counts only once per progression. match runs the inherited checks and then
 * records the mount in sameEntities. That map holds one set per progression, kept across events
 * and shared by every object of this type instance.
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
import org.spigotmc.event.entity.EntityMountEvent;

public class TypePlayerEntitiesMount extends AbstractTypePlayerEntities<EntityMountEvent> {

	// ----- elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		object.addBoolean("allow_same_entities", Need.optional(false), TextEditorQC.descriptionObjectTypePlayerEntitiesMountAllowSameEntities);
		object.addText("allow_same_entities_error_message", Need.optional(), TextEditorQC.descriptionObjectTypePlayerEntitiesMountAllowSameEntitiesErrorMessage);
	}

	// ----- constructor
	public TypePlayerEntitiesMount(String id) {
		// getMount names the event getter for the mounted entity, the same getter match reads for
		// its duplicate check.
		super(id, CommonMats.SADDLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES,
				EventRegistry.inst().ENTITY_MOUNT, "getMount");
	}

	// ----- match (usable overrides)
	private WeakHashMap<ObjectProgression, Set<Entity>> sameEntities = new WeakHashMap<ObjectProgression, Set<Entity>>();

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityMountEvent event, Player eventPlayer) {
		// The inherited checks run first, so only mounts they accept are ever added to the set.
		if (!super.match(object, call, progression, event, eventPlayer)) {
			return false;
		}

		// same entity
		if (!object.<Boolean>directParseOrElse("allow_same_entities", call, false) && !sameEntities.computeIfAbsent(progression, __ -> new HashSet<Entity>()).add(event.getMount())) {
			// Reached when allow_same_entities is false and the mount was already in this
			// progression's set. Example: mounting a horse the first time adds it and passes, and
			// mounting it again is rejected here, with the optional error message sent to the
			// player.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> entity already progressed");
			object.<Text>directParseAndIfPresentDo("allow_same_entities_error_message", call, text -> text.send(eventPlayer));
			return false;
		}

		// ok
		return true;
	}

}
