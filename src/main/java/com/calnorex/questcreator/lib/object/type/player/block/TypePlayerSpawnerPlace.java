/*
 * Quest objective type that counts placements of mob spawners, extending the generic event-goal
 * type directly rather than the player-block base. match requires the placed block to be a spawner
 * whose state casts to CreatureSpawner, then checks its spawned entity type against the optional
 * spawn_types list. findLocationToMatch provides the placed block's location for position
 * matching.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.event.blockstate.BlockStatePlaceEvent;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class TypePlayerSpawnerPlace extends QuestObjectTypeEventGoalCustom<BlockStatePlaceEvent> {

	public TypePlayerSpawnerPlace(String id) {
		super(id, CommonMats.DIRT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().BLOCK_PLACE);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// An unset or empty spawn_types list accepts every spawned type.
		object.addEntityTypeList("spawn_types", Need.optional(), TextEditorQC.descriptionObjectTypePlayerSpawnerPlaceTypes);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, BlockStatePlaceEvent event, Player eventPlayer) {
		// not spawner
		if (!event.getBlock().getType().equals(Material.SPAWNER)) {
			// Non-spawner placements are rejected without a log line.
			return false;
		}

		// spawn type
		CreatureSpawner spawner = ObjectUtils.castOrNull(event.getBlock(), CreatureSpawner.class);
		if (spawner == null) {
			// Guards the cast, so a spawner block whose state isn't a CreatureSpawner is rejected
			// rather than failing below.
			return false;
		}

		// orEmptyList turns a missing setting into an empty list, which the check below treats as
		// "any type".
		List<EntityType> spawnTypes = object.parseElementAsList("spawn_types", EntityType.class, call).orEmptyList();
		// For example, with spawn_types [ZOMBIE, SKELETON], a spawner set to SPIDER is rejected
		// and one set to ZOMBIE passes.
		if (!spawnTypes.isEmpty() && !spawnTypes.contains(spawner.getSpawnedType())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of spawn type " + spawnTypes + ", found " + spawner.getSpawnedType());
			return false;
		}

		return true;
	}

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, BlockStatePlaceEvent event, Player eventPlayer) {
		// Position matching uses the placed spawner's own location.
		return event.getBlock().getLocation();
	}

}
