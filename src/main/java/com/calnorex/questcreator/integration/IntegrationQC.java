/*
 * Wraps the base integration so that every integration is tied to the QuestCreator plugin, and
 * refuses to activate when its plugin name appears in the configured list of disabled
 * integrations.
 */
package com.calnorex.questcreator.integration;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.QuestCreator;

public class IntegrationQC<T extends IntegrationInstanceQC> extends Integration<T> {

	public IntegrationQC(String pluginName, Class<T> instanceClass) {
		super(QuestCreator.inst(), pluginName, instanceClass);
	}

	@Override
	public boolean activate() throws Throwable {
		// check for disabled
		if (QuestCreator.inst().getDisabledIntegrations().contains(super.getPluginName())) {
			QuestCreator.inst().getMainLogger().info("Integration for " + super.getPluginName() + " was initialized but is disabled in config");
			// Returning here means super.activate is never called, so the instance and its
			// registrations are not activated.
			return false;
		}
		return super.activate();
	}

}
