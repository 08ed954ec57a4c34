/*
 * Hooks DreamFish into the quest plugin by registering one player object type,
 * PLAYER_DREAMFISH_FISH, backed by TypePlayerDreamFishFish, when the instance is constructed.
 */
package com.calnorex.questcreator.integration.dreamfish;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.dreamfish.object.TypePlayerDreamFishFish;

public class IntegrationInstanceDreamFish extends IntegrationInstanceQC {

	public IntegrationInstanceDreamFish(Integration integration) {
		super(integration);

		// objects
		registerObjectType("PLAYER_DREAMFISH_FISH", TypePlayerDreamFishFish.class);
	}

}
