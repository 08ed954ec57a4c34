/*
 * Counts farmland made by a player holding a hoe. It listens to block place events and accepts one
 * only when the resulting block is farmland and the item in hand is a hoe. Goal counting is left
 * to the parent type.
 */
package com.calnorex.questcreator.lib.object.type.player.block;

import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.location.position.PositionNeed;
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

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypePlayerBlockFarm extends QuestObjectTypeEventGoalCustom<BlockStatePlaceEvent> {

	// base
	public TypePlayerBlockFarm(String id) {
		super(id, CommonMats.DIRT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().BLOCK_PLACE);
	}

	// ----- event
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, BlockStatePlaceEvent event, Player eventPlayer) {
		// The material name differs by server version: 1.13 and later call tilled soil FARMLAND,
		// and older versions call it SOIL. The check compares against whichever name applies.
		if (!event.getBlock().getType().name().equals(Version.ATLEAST_1_13 ? "FARMLAND" : "SOIL")) {
			return false;
		}

		// has hoe in hand
		Mat mat = Mat.fromItem(eventPlayer.getItemInHand()).orElse(null);
		// Hoes are recognised by name. The data name is upper-cased and must contain "_HOE", so a
		// data name like diamond_hoe becomes DIAMOND_HOE and passes. A null material, when nothing
		// is recognised in hand, fails.
		if (mat == null || !mat.getData().getDataName().toUpperCase().contains("_HOE")) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> found item " + mat + " isn't a hoe");
			return false;
		}

		return true;
	}

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, BlockStatePlaceEvent event, Player eventPlayer) {
		// Progress is located at the farmland block itself, taken from the place event.
		return event.getBlock().getLocation();
	}

}
