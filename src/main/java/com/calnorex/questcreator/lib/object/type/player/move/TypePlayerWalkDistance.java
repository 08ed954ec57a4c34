/*
 * Counts the distance players walk on foot without sprinting, as a goal that accumulates on each
 * asynchronous timer tick. On each tick a qualifying player's location is compared with the sample
 * stored in lastLocations for that progression and player. The gap is added to the progression and
 * the sample is replaced. Ticks that do not qualify clear the sample. getRemainingDistance reports
 * goal minus progress.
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

public class TypePlayerWalkDistance extends QuestObjectTypeTimerGoalCustom implements ObjectTypeDistance {

	public TypePlayerWalkDistance(String id) {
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
		// The smallest goal accepted is a hundredth of a block.
		return 0.01D;
	}
	
	// ----v QuestObjectTypeTimerGoal v----
	@Override
	public double getRemainingDistance(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		// Second value minus first: a goal of 200 with 80.5 done leaves 119.5.
		return progression.getB() - progression.getA();
	}
	// ----^ QuestObjectTypeTimerGoal ^----

	// ----v QuestObjectTypeTimerGoalCustom v----
	public RWWeakHashMap<ObjectProgression, WeakHashMap<Player, Location>> lastLocations = new RWWeakHashMap<>(2, 1f);
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		final Position position = object.directParseOrNull("position", call);
		final WeakHashMap<Player, Location> locs = lastLocations.computeIfAbsent(progression, prog -> new WeakHashMap<>());
		playersOnline.forEach(player -> {
			// Any on-foot movement except sprinting counts, sneaking included, while sprinting is
			// left to the sprint distance type. Vehicles, flying and gliding (gliding only on 1.9
			// or later) are excluded.
			if (!player.isSprinting() && player.getVehicle() == null && !player.isFlying() && (!Version.ATLEAST_1_9 || !player.isGliding()) && (position == null || position.match(player))) {
				Location last = locs.get(player);
				// Drops of 0.4 blocks or more since the last sample add nothing. Going from 64.0
				// to 63.7 is a 0.3 drop and counts, while going from 64.0 to 63.0 does not.
				// Climbing always counts.
				if (last != null && last.getWorld().equals(player.getWorld()) && ((last.getY() - player.getLocation().getY()) < 0.4D)) {
					progression.alterDefault(last.distance(player.getLocation()));
				}
				locs.put(player, player.getLocation().clone());
			} else {
				// Clearing the sample means that once the player walks again, the first tick only
				// sets a baseline.
				locs.remove(player);
			}
		});
	}
	// ----^ QuestObjectTypeTimerGoalCustom ^----

}
