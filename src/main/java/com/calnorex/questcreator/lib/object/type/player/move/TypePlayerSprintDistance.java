/*
 * Counts the distance players cover while sprinting on foot, as a goal that accumulates on each
 * asynchronous timer tick. performEffectsAndAlterProgression samples each online player's
 * location. When that player was also sprinting on the previous tick, it adds the straight-line
 * distance between the two samples to the progression. lastLocations keeps those previous samples
 * per progression and per player. getRemainingDistance reports goal minus progress.
 */
package com.calnorex.questcreator.lib.object.type.player.move;

import com.calnorex.gcore.lib.compatibility.Version;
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

public class TypePlayerSprintDistance extends QuestObjectTypeTimerGoalCustom implements ObjectTypeDistance {

	public TypePlayerSprintDistance(String id) {
		super(
				id,
				CommonMats.DIAMOND_BOOTS,
				PositionNeed.OPTIONAL,
				AllowDynamicProgression.YES,
				AllowItemsNeeded.YES,
				AllowProgressConditions.YES,
				AllowWaitAfterMatchFail.YES,
				ProgressionThread.ASYNC,
				ConfigQC.questTimerAsyncTaskTicks
				);
	}

	@Override
	protected double minValueGenericGoal() {
		// The smallest goal accepted is a hundredth of a block, since progress grows in fractional
		// distances.
		return 0.01D;
	}
	
	// ----v QuestObjectTypeTimerGoal v----
	@Override
	public double getRemainingDistance(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		// Second value minus first: with 100 and 37.5 this reports 62.5 blocks left.
		return progression.getB() - progression.getA();
	}
	// ----^ QuestObjectTypeTimerGoal ^----

	// ----v QuestObjectTypeTimerGoalCustom v----
	public RWWeakHashMap<ObjectProgression, WeakHashMap<Player, Location>> lastLocations = new RWWeakHashMap<>(2, 1f);
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		final Position position = object.directParseOrNull("position", call);
		// The per-progression map is created on the first tick, so that tick only records
		// baselines.
		final WeakHashMap<Player, Location> locs = lastLocations.computeIfAbsent(progression, prog -> new WeakHashMap<>());
		playersOnline.forEach(player -> {
			// Riding, flying and gliding are excluded so that only running on foot counts.
			// isGliding is called only on 1.9 or later. A null position means anywhere.
			if (player.isSprinting() && player.getVehicle() == null && !player.isFlying() && (!Version.ATLEAST_1_9 || !player.isGliding()) && (position == null || position.match(player))) {
				Location last = locs.get(player);
				// A step counts only when a previous sample exists in the same world and the
				// player dropped less than 0.4 blocks. For example, going from 70.0 to 69.5 is a
				// 0.5 drop and adds nothing, while climbing always counts. The sample is still
				// replaced below.
				if (last != null && last.getWorld().equals(player.getWorld()) && ((last.getY() - player.getLocation().getY()) < 0.4D)) {
					progression.alterDefault(last.distance(player.getLocation()));
				}
				// A copy becomes the baseline for the next tick.
				locs.put(player, player.getLocation().clone());
			} else {
				// Clearing the sample means the next valid tick only sets a baseline, so ground
				// covered while not sprinting is never added.
				locs.remove(player);
			}
		});
	}
	// ----^ QuestObjectTypeTimerGoalCustom ^----

}
