/*
 * Defines a quest objective that advances when a player enters a vehicle. The vehicle type can be
 * limited by an optional setting. match compares the configured type with the type derived from
 * the event's vehicle and logs mismatches. The class does not override progression, so how a
 * matching event counts is left to QuestObjectTypeEventGoalCustom.
 */
package com.calnorex.questcreator.lib.object.type.player.physical;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.entity.VehicleType;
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

import org.bukkit.entity.Player;
import org.bukkit.event.vehicle.VehicleEnterEvent;

public class TypePlayerVehicleEnter extends QuestObjectTypeEventGoalCustom<VehicleEnterEvent> {

	public TypePlayerVehicleEnter(String id) {
		super(id, CommonMats.RAIL, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().VEHICLE_ENTER);
	}

	// ----- elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// The single optional "vehicle_type" setting is appended after the base settings.
		super.doFillSettingsElements(object);
		// vehicle type
		object.addVehicleType("vehicle_type", Need.optional(), TextEditorQC.descriptionObjectTypePlayerVehicleEnterVehicleType);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, VehicleEnterEvent event, Player eventPlayer) {
		// A null result means the setting is absent, and any vehicle is accepted.
		VehicleType vehicleType = object.directParseOrNull("vehicle_type", call);
		// Equality is checked on VehicleType values derived from the entity, so two different
		// vehicle entities of the same type both match.
		if (vehicleType != null && !vehicleType.equals(VehicleType.fromEntity(event.getVehicle()))) {
			// fromEntity is called again inside the supplier, so the found type is only computed
			// when the spam log uses the message.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected vehicle type " + vehicleType + " but found " + VehicleType.fromEntity(event.getVehicle()));
			return false;
		}
		return true;
	}

}
