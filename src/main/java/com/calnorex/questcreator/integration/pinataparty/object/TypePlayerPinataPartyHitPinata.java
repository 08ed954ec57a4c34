/*
 * Defines a quest goal driven by PinataHitEvent, built on the generic custom event goal type, with
 * its settings fixed in one constructor call.
 */
package com.calnorex.questcreator.integration.pinataparty.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;

import me.hexedhero.pp.api.PinataHitEvent;

public class TypePlayerPinataPartyHitPinata extends QuestObjectTypeEventGoalCustom<PinataHitEvent> {

	/**
	 * Static, so it is registered once when the class loads; the string names the event's player
	 * accessor that ties each hit to a player.
	 */
	public final static QuestObjectEvent EVENT = EventRegistry.inst().register(PinataHitEvent.class, "getPlayer");

	public TypePlayerPinataPartyHitPinata(String id) {
		// Position is optional, and dynamic progression, needed items and progress conditions are
		// all allowed; the player-head material is passed along with them.
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

}
