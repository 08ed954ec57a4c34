/*
 * Ties a PartiesPartyManager's registration with PartyUtils to this integration's lifetime, adding
 * it on activation and removing it on deactivation.
 */
package com.calnorex.questcreator.integration.parties;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.lib.coop.PartyUtils;

public class IntegrationInstanceParties extends IntegrationInstanceQC {

	public IntegrationInstanceParties(Integration integration) {
		super(integration);
	}

	@Override
	public boolean activate() {
		// If base activation fails, return early so no manager gets registered.
		if (!super.activate()) {
			return false;
		}

		// register party manager
		PartyUtils.registerManager(new PartiesPartyManager());

		// done
		return true;
	}

	@Override
	public void deactivate() {
		PartyUtils.unregisterManager(PartiesPartyManager.class);
		super.deactivate();
	}

}
