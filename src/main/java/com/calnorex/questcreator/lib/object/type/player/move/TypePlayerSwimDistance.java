/*
 * Counts the distance players cover while swimming, as a goal that accumulates on each
 * asynchronous timer tick. On each tick a swimming player's location is compared with the sample
 * stored for that progression and player in lastLocations. The straight-line gap is added to the
 * progression, then the sample is replaced. Leaving the swimming state clears the sample, so only
 * consecutive swimming ticks add distance. getRemainingDistance reports goal minus progress.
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

public class TypePlayerSwimDistance extends QuestObjectTypeTimerGoalCustom implements ObjectTypeDistance {

	public TypePlayerSwimDistance(String id) {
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
		// The smallest goal accepted is a hundredth of a block, matching the fractional steps
		// added per tick.
		return 0.01D;
	}
	
	// ----v QuestObjectTypeTimerGoal v----
	@Override
	public double getRemainingDistance(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		// Second value minus first: a goal of 50 with 12.25 done leaves 37.75.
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
			// Being in water while in a vehicle, flying or gliding does not count. A null position
			// accepts any place.
			if (isSwimming(player) && player.getVehicle() == null && !player.isFlying() && (!Version.ATLEAST_1_9 || !player.isGliding()) && (position == null || position.match(player))) {
				Location last = locs.get(player);
				// There is no height check here, unlike walking and sprinting, so sinking and
				// diving both add distance. The world check keeps Location.distance from receiving
				// points in two worlds.
				if (last != null && last.getWorld().equals(player.getWorld())) {
					progression.alterDefault(last.distance(player.getLocation()));
				}
				locs.put(player, player.getLocation().clone());
			} else {
				// Clearing the sample makes the next swimming tick a fresh baseline, so time out
				// of water adds nothing.
				locs.remove(player);
			}
		});
	}

	/**
	 * On 1.13 and later this uses the server's swimming state; before that it falls back to the
	 * block check below.
	 */
	private boolean isSwimming(Player player) {
		if (Version.ATLEAST_1_13) {
			return player.isSwimming();
		} else {
			// On older versions, any block whose material name contains WATER counts, so a player
			// standing or wading in water also gains distance.
			return player.getLocation().getBlock().getType().name().contains("WATER"); // approximation of isSwimming for older versions
		}
	}
	// ----^ QuestObjectTypeTimerGoalCustom ^----

}
