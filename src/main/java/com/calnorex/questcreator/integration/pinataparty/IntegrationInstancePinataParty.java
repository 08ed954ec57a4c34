/*
 * Wraps a gcore integration so the quest system gains one object type, hitting a pinata, under a
 * fixed string key.
 */
package com.calnorex.questcreator.integration.pinataparty;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.pinataparty.object.TypePlayerPinataPartyHitPinata;

public class IntegrationInstancePinataParty extends IntegrationInstanceQC {

	public IntegrationInstancePinataParty(Integration integration) {
		super(integration);

		// Registration runs in the constructor, so the type is available once this instance is
		// built.
		registerObjectType("PLAYER_PINATA_PARTY_HIT_PINATA", TypePlayerPinataPartyHitPinata.class);
	}

}
