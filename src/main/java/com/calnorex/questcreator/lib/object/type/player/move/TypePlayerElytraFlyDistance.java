/*
 * Defines a timer-driven quest objective that counts distance flown with an elytra. On each
 * asynchronous tick it goes through the online players of the progression. A player counts if they
 * are gliding, off the ground, not in flight mode, not riding anything and inside the optional
 * position. For such a player, the straight-line distance since their previous sample is added to
 * the progression. Samples are kept in lastLocations as one per-player map per progression, and a
 * player who stops qualifying loses their sample, so the next glide starts from a fresh point.
 * Remaining distance is the goal minus current progress.
 */
package com.calnorex.questcreator.lib.object.type.player.move;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.ConfigQC;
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
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerGoalCustom;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypePlayerElytraFlyDistance extends QuestObjectTypeTimerGoalCustom implements ObjectTypeDistance {

	public TypePlayerElytraFlyDistance(String id) {
		// Progression runs on the ASYNC thread with the tick interval taken from
		// ConfigQC.questTimerAsyncTaskTicks.
		super(id, CommonMats.ELYTRA, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, AllowWaitAfterMatchFail.YES, ProgressionThread.ASYNC, ConfigQC.questTimerAsyncTaskTicks);
	}

	@Override
	protected double minValueGenericGoal() {
		// Lower bound for this type's goal value: 0.01.
		return 0.01d;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// remaining distance
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public double getRemainingDistance(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		// B minus A: with A at 12.5 and B at 50 the result is 37.5.
		return progression.getB() - progression.getA();
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// timer effect
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	/* last location of each matching player, to measure the distance between two checks */
	public RWWeakHashMap<ObjectProgression, WeakHashMap<Player, Location>> lastLocations = new RWWeakHashMap<ObjectProgression, WeakHashMap<Player, Location>>(2, 1f);

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Null means the position test below is skipped and any location qualifies.
		Position position = object.directParseOrNull("position", call);

		// create map if necessary
		WeakHashMap<Player, Location> locs = lastLocations.computeIfAbsent(progression, __ -> new WeakHashMap<>());

		// loop players
		playersOnline.forEach(player -> {
			// check if they're gliding with elytras, out of any vehicle, and matching the position
			if (player.isGliding() && !player.isOnGround() && !player.isFlying() && player.getVehicle() == null && (position == null || position.match(player))) {
				// get and replace last loc
				Location last = locs.get(player);
				// Without a sample, the first tick of a glide only records a start point. The
				// world check is needed because Location.distance throws when the two locations
				// are in different worlds.
				if (last != null && last.getWorld().equals(player.getWorld())) {
					// Example: last sample at (0,100,0) and now at (3,96,0) adds a distance of 5.
					progression.alterDefault(last.distance(player.getLocation()));
				}
				// A clone is stored, so the next tick compares against an independent copy of this
				// point.
				locs.put(player, player.getLocation().clone());
			} else {
				// Dropping the sample means ground travel, or flight outside the position, is
				// never added when gliding resumes.
				locs.remove(player);
			}
		});
	}

}
