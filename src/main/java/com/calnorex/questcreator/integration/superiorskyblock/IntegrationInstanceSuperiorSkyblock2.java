/*
 * Connects quests to SuperiorSkyblock2. The constructor teaches the base integration how to turn
 * missions and upgrades into names and back, and registers five quest object types under string
 * keys. Activation and deactivation add and remove a party manager for this plugin around the base
 * class's own lifecycle.
 */
package com.calnorex.questcreator.integration.superiorskyblock;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.missions.Mission;
import com.bgsoftware.superiorskyblock.api.upgrades.Upgrade;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.superiorskyblock.object.TypePlayerSuperiorSkyblockIslandBlocksHave;
import com.calnorex.questcreator.integration.superiorskyblock.object.TypePlayerSuperiorSkyblockIslandCreate;
import com.calnorex.questcreator.integration.superiorskyblock.object.TypePlayerSuperiorSkyblockIslandDisband;
import com.calnorex.questcreator.integration.superiorskyblock.object.TypePlayerSuperiorSkyblockIslandUpgrade;
import com.calnorex.questcreator.integration.superiorskyblock.object.TypePlayerSuperiorSkyblockMissionComplete;
import com.calnorex.questcreator.lib.coop.PartyUtils;

public class IntegrationInstanceSuperiorSkyblock2 extends IntegrationInstanceQC {

	public IntegrationInstanceSuperiorSkyblock2(Integration integration) {
		super(integration);

		// Each mission or upgrade is saved as its name and looked up again through the plugin's
		// API when loading, so what is restored depends on what that lookup returns for the name
		// at load time.
		registerSerializer(Mission.class, Mission::getName, name -> SuperiorSkyblockAPI.getMissions().getMission(name));
		registerSerializer(Upgrade.class, Upgrade::getName, name -> SuperiorSkyblockAPI.getUpgrades().getUpgrade(name));

		// These string keys are what the type classes are registered under, so renaming a key
		// changes how that type is identified.
		registerObjectType("PLAYER_SUPERIORSKYBLOCK_ISLAND_BLOCKS_HAVE", TypePlayerSuperiorSkyblockIslandBlocksHave.class);
		registerObjectType("PLAYER_SUPERIORSKYBLOCK_ISLAND_CREATE", TypePlayerSuperiorSkyblockIslandCreate.class);
		registerObjectType("PLAYER_SUPERIORSKYBLOCK_ISLAND_DISBAND", TypePlayerSuperiorSkyblockIslandDisband.class);
		registerObjectType("PLAYER_SUPERIORSKYBLOCK_ISLAND_UPGRADE", TypePlayerSuperiorSkyblockIslandUpgrade.class);
		registerObjectType("PLAYER_SUPERIORSKYBLOCK_MISSION_COMPLETE", TypePlayerSuperiorSkyblockMissionComplete.class);
	}

	@Override
	public boolean activate() {
		// The party manager is registered only after base activation succeeds; a false result
		// returns early without touching it.
		if (!super.activate()) { return false; }
		PartyUtils.registerManager(new SuperiorSkyblock2PartyManager());
		return true;
	}

	@Override
	public void deactivate() {
		// The manager is removed by its class, before the base deactivation, which undoes activate
		// in reverse order.
		PartyUtils.unregisterManager(SuperiorSkyblock2PartyManager.class);
		super.deactivate();
	}

}
