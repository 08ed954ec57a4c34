/*
 * Quest objective type that progresses when a structure grows, through the structure-grow registry
 * entry. match filters by an optional tree_type against the event's species, then rejects events
 * whose block list still holds a sapling. findLocationToMatch takes the event's own location for
 * position checks.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.entity.Player;
import org.bukkit.event.world.StructureGrowEvent;

public class TypePlayerTreeGrow extends QuestObjectTypeEventGoalCustom<StructureGrowEvent> {

	public TypePlayerTreeGrow(String id) {
		super(id, CommonMats.OAK_LOG, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().STRUCTURE_GROW);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// When tree_type is unset, match accepts any species.
		object.addTreeType("tree_type", Need.optional(), TextEditorQC.descriptionObjectTypePlayerTreeGrowTreeType);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, StructureGrowEvent event, Player eventPlayer) {
		// tree type
		TreeType treeType = object.directParseOrNull("tree_type", call);
		// A configured tree type must equal the event species exactly; a null setting skips this
		// test.
		if (treeType != null && !treeType.equals(event.getSpecies())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expecting tree type " + treeType + " but found " + event.getSpecies());
			return false;
		}

		// a sapling among the event blocks means no tree actually grew
		if (event.getBlocks().stream().anyMatch(b -> b.getType().name().contains("SAPLING"))) {
			// The test is a substring match on each block's material name, so any material with
			// SAPLING in its name, such as OAK_SAPLING, triggers it.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found a sapling in event blocks, where's my tree ?");
			return false;
		}

		// Only events that pass the species filter and contain no sapling block count.
		return true;
	}

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, StructureGrowEvent event, Player eventPlayer) {
		// Position matching uses the grow event's location rather than any of its changed blocks.
		return event.getLocation();
	}

}
