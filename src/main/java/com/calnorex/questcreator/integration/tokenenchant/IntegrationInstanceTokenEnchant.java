/*
 * Registers TokenEnchant support with the quest creator integration layer: one condition type and
 * four object types, each bound to an upper-case string key. All registration runs in the
 * constructor, so the types are set up as soon as an instance is built from the given integration.
 */
package com.calnorex.questcreator.integration.tokenenchant;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.tokenenchant.condition.ConditionTypeTokenEnchantLogic;
import com.calnorex.questcreator.integration.tokenenchant.object.TypePlayerTokenEnchantBlocksExplode;
import com.calnorex.questcreator.integration.tokenenchant.object.TypePlayerTokenEnchantEnchant;
import com.calnorex.questcreator.integration.tokenenchant.object.TypePlayerTokenEnchantTokensGain;
import com.calnorex.questcreator.integration.tokenenchant.object.TypeServerTokenEnchantLogicTokens;

public class IntegrationInstanceTokenEnchant extends IntegrationInstanceQC {

	public IntegrationInstanceTokenEnchant(Integration integration) {
		// The superclass constructor must run first, as Java requires, before any registration
		// call on this instance.
		super(integration);

		// condition
		registerConditionType("TOKENENCHANT_LOGIC", ConditionTypeTokenEnchantLogic.class);
		// object
		registerObjectType("PLAYER_TOKENENCHANT_BLOCKS_EXPLODE", TypePlayerTokenEnchantBlocksExplode.class);
		// Object types use a PLAYER_ or SERVER_ key prefix that matches the Player or Server class
		// name prefix.
		registerObjectType("PLAYER_TOKENENCHANT_ENCHANT", TypePlayerTokenEnchantEnchant.class);
		registerObjectType("PLAYER_TOKENENCHANT_TOKENS_GAIN", TypePlayerTokenEnchantTokensGain.class);
		registerObjectType("SERVER_TOKENENCHANT_LOGIC_TOKENS", TypeServerTokenEnchantLogicTokens.class);
	}
}
