/*
 * Wires QuantumRPG into the quest system: the constructor registers a serializer for RPGClass
 * values, one condition type and two item object types under fixed ids. activate and deactivate
 * add and remove a QuantumRPG-backed party manager in PartyUtils around the base lifecycle.
 */
package com.calnorex.questcreator.integration.quantumrpg;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.quantumrpg.condition.ConditionTypeQuantumRPGLogic;
import com.calnorex.questcreator.integration.quantumrpg.object.TypePlayerQuantumRPGItemsPickup;
import com.calnorex.questcreator.integration.quantumrpg.object.TypePlayerQuantumRPGItemsUse;
import com.calnorex.questcreator.lib.coop.PartyUtils;

import su.nexmedia.engine.manager.LoadableItem;
import su.nightexpress.quantumrpg.QuantumRPG;
import su.nightexpress.quantumrpg.modules.list.classes.api.RPGClass;

public class IntegrationInstanceQuantumRPG extends IntegrationInstanceQC {

	public IntegrationInstanceQuantumRPG(Integration integration) {
		super(integration);
		// RPGClass values are written as their id and read back by looking that id up in
		// QuantumRPG's class manager.
		registerSerializer(RPGClass.class, LoadableItem::getId, string -> QuantumRPG.getInstance().getModuleCache().getClassManager().getClassById(string));
		registerConditionType("QUANTUMRPG_LOGIC", ConditionTypeQuantumRPGLogic.class);
		registerObjectType("PLAYER_QUANTUMRPG_ITEMS_PICKUP", TypePlayerQuantumRPGItemsPickup.class);
		registerObjectType("PLAYER_QUANTUMRPG_ITEMS_USE", TypePlayerQuantumRPGItemsUse.class);
	}

	@Override
	public boolean activate() {
		if (super.activate()) {
			// Registered only once the base activation has succeeded, so a failed activation
			// leaves no party manager behind.
			PartyUtils.registerManager(new QuantumRPGPartyManager());
			return true;
		}
		return false;
	}

	@Override
	public void deactivate() {
		// The party manager is removed before the base deactivation runs.
		PartyUtils.unregisterManager(QuantumRPGPartyManager.class);
		super.deactivate();
	}

}
