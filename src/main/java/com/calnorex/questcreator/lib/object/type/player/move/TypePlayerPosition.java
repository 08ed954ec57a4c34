/*
 * Defines a quest goal that is met when every player of the progression stands at a configured
 * position. match is the completion check: it fails unless all listed players are online and each
 * one matches the parsed position. getRemainingDistance supports the distance display by adding up
 * how far each non-matching player is from the closest point of that position. isNoDetail hides
 * that display when display_distance is false. Progress is checked on the asynchronous timer at
 * the configured tick interval.
 */
package com.calnorex.questcreator.lib.object.type.player.move;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.ElementPosition;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.AllowWaitAfterMatchFail;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.ObjectTypeDistance;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerGoalDefault;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypePlayerPosition extends QuestObjectTypeTimerGoalDefault implements ObjectTypeDistance {

	public TypePlayerPosition(String id) {
		// Position is REQUIRED here, unlike the distance types, because both match and
		// getRemainingDistance read the "position" element.
		super(
				id,
				CommonMats.MINECART,
				PositionNeed.REQUIRED,
				AllowDynamicProgression.YES,
				AllowItemsNeeded.YES,
				AllowProgressConditions.YES,
				AllowWaitAfterMatchFail.YES,
				ProgressionThread.ASYNC,
				ConfigQC.questTimerAsyncTaskTicks
				);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// isNoDetail reads this optional flag; when it is left unset it counts as true, so the
		// distance is shown.
		object.addBoolean("display_distance", Need.optional(true), TextEditorQC.descriptionObjectTypePlayerPositionMatchDisplayDistance);
	}

	// ----v QuestObjectTypeTimerGoal v----
	@Override
	public double getRemainingDistance(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		// A player counted in the progression but offline has no location, so the whole result
		// becomes -1 instead of a partial sum.
		if (players.size() != playersOnline.size()) {
			WorkerQC.inst().logSpam(quest, null, null, () -> ">>>> not everyone is online");
			return -1D;
		}

		// The position is parsed against the quest on every call, so it can differ between calls
		// if it depends on quest data.
		Position position = object.getElementAs("position", ElementPosition.class).parse(quest).orNull();
		if (position == null) {
			WorkerQC.inst().logSpam(quest, null, null, () -> ">>>> no matching position found");
			return -1D;
		}

		double distance = 0D;
		for (Player player : playersOnline) {
			// Players already inside the position add nothing, so the result is 0 once every
			// player matches.
			if (!position.match(player)) {
				Location closest = position.findClosestTo(player);
				// Location.distance rejects points in different worlds, so a closest point that is
				// missing or in another world ends the sum with -1.
				if (closest == null || !closest.getWorld().equals(player.getWorld())) {
					WorkerQC.inst().logSpam(quest, null, null, () -> ">>>> one of the players isn't in the same world");
					return -1D;
				}
				// Example: two players 3 and 4.5 blocks from their closest points give 7.5.
				distance += closest.distance(player.getLocation());
			}
		}
		return distance;
	}
	// ----^ QuestObjectTypeTimerGoal ^----

	@Override
	public boolean isNoDetail(Branch branch, AbstractElementQuestObject object, Replacer replacer) {
		// The flag is inverted here: display_distance true, the default, means detail is shown, so
		// this returns false.
		return !object.directParseOrElse("display_distance", replacer, true);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Any offline player blocks completion, the same rule getRemainingDistance applies.
		if (players.size() != playersOnline.size()) {
			return false;
		}
		Position position = object.getElementAs("position", ElementPosition.class).parse(call).orNull();
		if (position == null) {
			return false;
		}
		// With no players both lists are empty, so the loop never runs and the object matches as
		// soon as the position parses.
		for (Player player : playersOnline) {
			if (!position.match(player)) {
				return false;
			}
		}
		return true;
	}

}
