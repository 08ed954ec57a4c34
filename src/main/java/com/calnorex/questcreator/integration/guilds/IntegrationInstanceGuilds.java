/*
 * Hooks a guild-backed party manager into the shared party registry for as long as this
 * integration is active.
 */
package com.calnorex.questcreator.integration.guilds;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.lib.coop.PartyUtils;

public class IntegrationInstanceGuilds extends IntegrationInstanceQC {

	public IntegrationInstanceGuilds(Integration integration) {
		super(integration);
	}

	@Override
	public boolean activate() {
		// Returns early so the manager is never registered when the base activation fails.
		if (!super.activate()) {
			return false;
		}
		
		PartyUtils.registerManager(new GuildsPartyManager());
		
		return true;
	}

	@Override
	public void deactivate() {
		PartyUtils.unregisterManager(GuildsPartyManager.class);
		super.deactivate();
	}

}
