/*
 * Registers MMOItems as a quest integration with no behaviour beyond its IntegrationInstanceQC
 * parent.
 */
package com.calnorex.questcreator.integration.mmoitems;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;

public class IntegrationInstanceMMOItems extends IntegrationInstanceQC {

	public IntegrationInstanceMMOItems(Integration integration) {
		super(integration);
	}

}
