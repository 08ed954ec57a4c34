// Stand-in for the SuperiorSkyblock2 plug-in: static access to players, missions and upgrades
package com.bgsoftware.superiorskyblock.api;

import com.bgsoftware.superiorskyblock.SuperiorSkyblockPlugin;
import com.bgsoftware.superiorskyblock.api.handlers.MissionsManager;
import com.bgsoftware.superiorskyblock.api.handlers.UpgradesManager;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;
import org.bukkit.entity.Player;

public final class SuperiorSkyblockAPI {

	public static SuperiorPlayer getPlayer(Player player) { return SuperiorSkyblockPlugin.inst().getPlayer(player); }
	public static MissionsManager getMissions() { return SuperiorSkyblockPlugin.inst().getMissions(); }
	public static UpgradesManager getUpgrades() { return SuperiorSkyblockPlugin.inst().getUpgrades(); }
}
