/*
 * Registers one quest object type, TypeServerDenizenAction, under the key SERVER_DENIZEN_ACTION
 * when this integration instance is constructed.
 */
package com.calnorex.questcreator.integration.denizen;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.denizen.object.TypeServerDenizenAction;

public class IntegrationInstanceDenizen extends IntegrationInstanceQC {

	public IntegrationInstanceDenizen(Integration integration) {
		super(integration);
		registerObjectType("SERVER_DENIZEN_ACTION", TypeServerDenizenAction.class);
	}

}
