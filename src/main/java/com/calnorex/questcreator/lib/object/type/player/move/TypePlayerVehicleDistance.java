/*
 * Counts the distance players travel while riding a vehicle, optionally only a chosen vehicle
 * type. On each asynchronous timer tick, a mounted player's vehicle location is compared with the
 * sample stored in lastLocations for that progression and player. The gap is added to the
 * progression and the sample is replaced. isInVehicle decides whether a player currently
 * qualifies. getRemainingDistance reports goal minus progress.
 */
package com.calnorex.questcreator.lib.object.type.player.move;

import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.entity.VehicleType;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextEditorQC;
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class TypePlayerVehicleDistance extends QuestObjectTypeTimerGoalCustom implements ObjectTypeDistance {

	public TypePlayerVehicleDistance(String id) {
		super(
				id,
				CommonMats.RAIL,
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

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// When vehicle_type is left unset it parses to null, and isInVehicle then accepts any
		// vehicle.
		object.addVehicleType("vehicle_type", Need.optional(), TextEditorQC.descriptionObjectTypePlayerVehicleDistanceVehicleType);
	}
	
	// ----v QuestObjectTypeTimerGoal v----
	@Override
	public double getRemainingDistance(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		// Second value minus first: a goal of 500 with 120 done leaves 380.
		return progression.getB() - progression.getA();
	}
	// ----^ QuestObjectTypeTimerGoal ^----

	// ----v QuestObjectTypeTimerGoalCustom v----
	public RWWeakHashMap<ObjectProgression, WeakHashMap<Player, Location>> lastLocations = new RWWeakHashMap<>(2, 1f);
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		final Position position = object.directParseOrNull("position", call);
		final VehicleType vehicleType = object.directParseOrNull("vehicle_type", call);
		final WeakHashMap<Player, Location> locs = lastLocations.computeIfAbsent(progression, prog -> new WeakHashMap<>());
		playersOnline.forEach(player -> {
			if (isInVehicle(player, vehicleType) && (position == null || position.match(player))) {
				Location last = locs.get(player);
				// getVehicle is non-null here because isInVehicle returns true only when a vehicle
				// exists. The vehicle's position is measured, not the player's.
				Location curr = player.getVehicle().getLocation();
				// A passenger shares its vehicle's world, so comparing against the player's world
				// keeps Location.distance from receiving points in two worlds.
				if (last != null && last.getWorld().equals(player.getWorld())) {
					progression.alterDefault(last.distance(curr));
				}
				// This location becomes the baseline for the next tick.
				locs.put(player, curr);
			} else {
				// Dismounting, flying or leaving the position clears the baseline, so travel
				// outside those conditions is never added.
				locs.remove(player);
			}
		});
	}

	protected boolean isInVehicle(Player player, VehicleType vehicleType) {
		// Flying or gliding (gliding is checked on 1.9 or later) disqualifies the player even
		// while a vehicle is attached.
		if (player.isFlying() || (Version.ATLEAST_1_9 && player.isGliding())) {
			return false;
		}
		Entity vehicle = player.getVehicle();
		if (vehicle == null) {
			return false;
		} else if (vehicleType != null && !vehicleType.equals(VehicleType.fromEntity(vehicle))) {
			return false;
		} else {
			return true;
		}
	}
	// ----^ QuestObjectTypeTimerGoalCustom ^----

}
