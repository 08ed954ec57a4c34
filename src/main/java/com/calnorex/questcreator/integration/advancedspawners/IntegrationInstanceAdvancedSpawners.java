/*
 * Listens for AdvancedSpawners entity deaths and writes each one's entity type and stack amount to
 * the server log. It feeds no quest progress.
 */
package com.calnorex.questcreator.integration.advancedspawners;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;

import gcspawners.AdvancedEntityDeathEvent;

import org.bukkit.Bukkit;

public class IntegrationInstanceAdvancedSpawners extends IntegrationInstanceQC {

	public IntegrationInstanceAdvancedSpawners(final Integration integration) {
		super(integration);
	}

	{
		// The initializer block runs once super(integration) returns, so every new instance
		// registers this handler.
		registerEvent(AdvancedEntityDeathEvent.class, event -> {
			Bukkit.getLogger().info(event.getEntityType() + " / " + event.getStackAmount());
		});
	}

}
