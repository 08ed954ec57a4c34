/*
 * Connects the gang integration to party handling: activation registers a party manager, and
 * deactivation unregisters it by class before the base teardown runs.
 */
package com.calnorex.questcreator.integration.gangsplus;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.lib.coop.PartyUtils;

public class IntegrationInstanceGangsPlus extends IntegrationInstanceQC {

	public IntegrationInstanceGangsPlus(Integration integration) {
		super(integration);
	}

	@Override
	public boolean activate() {
		// If base activation fails, no manager is registered and false is returned.
		if (!super.activate()) return false;
		PartyUtils.registerManager(new GangsPlusPartyManager());
		return true;
	}

	@Override
	public void deactivate() {
		PartyUtils.unregisterManager(GangsPlusPartyManager.class);
		super.deactivate();
	}

}
