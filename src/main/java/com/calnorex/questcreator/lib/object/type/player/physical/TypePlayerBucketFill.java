/*
 * Counts bucket fills as quest progress, with an optional bucket-type filter added to the quest
 * object's settings. The settings step registers the filter. The match step compares it with the
 * type read from the event. Position checks use the clicked block when the event has one.
 */
package com.calnorex.questcreator.lib.object.type.player.physical;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.entity.BucketType;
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
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBucketFillEvent;

public class TypePlayerBucketFill extends QuestObjectTypeEventGoalCustom<PlayerBucketFillEvent> {

	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------

	public TypePlayerBucketFill(String id) {
		// The object is registered on the bucket-fill event handle and, like the other physical
		// player types, allows dynamic progression, needed items and progress conditions with an
		// optional position.
		super(id, CommonMats.RED_BED, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_BUCKET_FILL);
	}

	// ------------------------------------------------------------
	// Progression
	// ------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Calling super first keeps the base settings, and the bucket filter is appended after
		// them.
		super.doFillSettingsElements(object);
		// The filter is optional, so an object without it accepts every bucket fill.
		object.addBucketType("bucket_type", Need.optional(), TextEditorQC.descriptionObjectTypePlayerBucketFillBucketType);
	}

	/**
	 * Returns false only when a bucket type is configured and differs from the event's type; a
	 * missing setting matches any fill.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerBucketFillEvent event, Player eventPlayer) {
		// If the filled item's material name contains MILK, the type is MILK whatever the block
		// is; for example, a MILK_BUCKET result never consults fromBlock. Every other fill takes
		// its type from the clicked block.
		BucketType eventType = event.getItemStack().getType().toString().contains("MILK") ? BucketType.MILK : BucketType.fromBlock(event.getBlock());
		BucketType bucketType = object.directParseOrNull("bucket_type", call);
		if (bucketType != null && !bucketType.equals(eventType)) {
			// A mismatch is logged with both types before rejecting, so a quest author can see why
			// a fill did not count.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected bucket type " + bucketType + " but found " + eventType);
			return false;
		}
		return true;
	}

	/**
	 * Uses the clicked block's location when there is one, and otherwise falls back to the base
	 * class's choice.
	 */
	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, PlayerBucketFillEvent event, Player eventPlayer) {
		return event.getBlock() != null ? event.getBlock().getLocation() : super.findLocationToMatch(object, call, event, eventPlayer);
	}

}
