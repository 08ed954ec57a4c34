/*
 * Defines a timer-driven objective that counts distance walked on foot. Each asynchronous tick
 * samples the online players of the progression. A player qualifies if they are not riding, not in
 * flight mode, not gliding, on the ground as isOnGround decides, and inside the optional position.
 * For a qualifying player, the distance from the previous sample is added unless they dropped 0.4
 * or more since then. Samples are kept per progression in lastLocations and cleared whenever a
 * player stops qualifying, so the next walk starts from a new point. Remaining distance is the
 * goal minus progress.
 */
package com.calnorex.questcreator.lib.object.type.player.move;

import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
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

public class TypePlayerMoveByFootDistance extends QuestObjectTypeTimerGoalCustom implements ObjectTypeDistance {

	public TypePlayerMoveByFootDistance(String id) {
		// Progression runs on the ASYNC thread with the tick interval taken from
		// ConfigQC.questTimerAsyncTaskTicks.
		super(id, CommonMats.DIAMOND_BOOTS, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, AllowWaitAfterMatchFail.YES, ProgressionThread.ASYNC, ConfigQC.questTimerAsyncTaskTicks);
	}

	@Override
	protected double minValueGenericGoal() {
		return 0.01d;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// remaining distance
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public double getRemainingDistance(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		// B minus A: with A at 40 and B at 100, 60 remains.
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
			// check if they're on foot : out of any vehicle, not flying nor gliding, on ground, and matching the position
			if (player.getVehicle() == null && !player.isFlying() && isOnGround(player) && (!Version.ATLEAST_1_9 || !player.isGliding()) && (position == null || position.match(player))) {
				// get and replace last loc
				Location last = locs.get(player);
				// A sample from another world is skipped because Location.distance throws across
				// worlds. A drop of 0.4 or more since the last tick, such as y 70 to 69.5, is not
				// counted, while flat steps and climbs are.
				if (last != null && last.getWorld().equals(player.getWorld()) && (last.getY() - player.getLocation().getY()) < 0.4d) {
					// Example: last sample (0,64,0) and now (6,64,8) adds 10.
					progression.alterDefault(last.distance(player.getLocation()));
				}
				// The current point is stored even after a skipped drop, so counting resumes from
				// the lower position on the next tick.
				locs.put(player, player.getLocation().clone());
			} else {
				// Any tick that fails the checks discards the sample, so travel in a vehicle or in
				// flight is never bridged into the next on-foot distance.
				locs.remove(player);
			}
		});
	}

	// make sure the player doesn't have traversable blocks under their feet (they would otherwise be considered as on ground on a half block or a fence)
	@SuppressWarnings("deprecation")
	private boolean isOnGround(Player player) {
		// Below y 3, only the server's on-ground flag is used, and the block under the player is
		// not looked up.
		if (player.getLocation().getY() < 3) return player.isOnGround();
		// The block one below is checked only when the server reports the player as off the
		// ground. If that block is traversable, the player counts as off the ground.
		if (!player.isOnGround() && Mat.fromBlock(player.getLocation().getBlock().getRelative(0, -1, 0)).orAir().getData().isTraversable()) return false; // deal with half blocks / fences
		// Players the server reports on the ground always pass here. So do players reported off
		// the ground who are above a block that is not traversable.
		return true;
	}

}
