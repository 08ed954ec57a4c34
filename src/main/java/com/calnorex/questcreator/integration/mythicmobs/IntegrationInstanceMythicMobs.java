/*
 * Connects MythicMobs to quests. The MythicMobs death event is registered with its killer as the
 * player, and a pre-processor is installed on it. On each death, that pre-processor also fires
 * MythicMobDeathNearPlayerEvent for every player within 75 blocks who has quests waiting for that
 * event. Six quest object types are then registered. isVersion5 compares the installed plugin
 * version against 5.0.0 and decides whether level settings exist.
 */
package com.calnorex.questcreator.integration.mythicmobs;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.plugin.PluginUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.mythicmobs.event.MythicMobDeathNearPlayerEvent;
import com.calnorex.questcreator.integration.mythicmobs.object.TypePlayerMythicMobsMobsDeathNearby;
import com.calnorex.questcreator.integration.mythicmobs.object.TypePlayerMythicMobsMobsKill;
import com.calnorex.questcreator.integration.mythicmobs.object.TypeServerMythicMobsMobsKill;
import com.calnorex.questcreator.integration.mythicmobs.object.TypeServerMythicMobsMobsKillLinked;
import com.calnorex.questcreator.integration.mythicmobs.object.TypeServerMythicMobsMobsSignal;
import com.calnorex.questcreator.integration.mythicmobs.object.TypeServerMythicMobsMobsSpawn;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;

import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMobDeathEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class IntegrationInstanceMythicMobs extends IntegrationInstanceQC {

	/*
	 * constants
	 */
	public static final QuestObjectEvent<MythicMobDeathEvent> EVENT_MOB_DEATH = EventRegistry.inst().register(MythicMobDeathEvent.class, "getKiller");

	/*
	 * init
	 */
	public IntegrationInstanceMythicMobs(Integration integration) {
		super(integration);

		// forward the death to nearby players
		EVENT_MOB_DEATH.setPreProcessor((event, player) -> {
			// find players nearby
			Location loc = event.getEntity().getLocation();
			// Only players in the mob's world are scanned, since Bukkit's Location.distance throws
			// for locations in different worlds.
			for (Player pl : loc.getWorld().getPlayers()) {
				// The quest lookup comes first, so no distance is computed and no event is fired
				// for players with nothing listening.
				if (WorkerQC.inst().hasQuestsToProcess(MythicMobDeathNearPlayerEvent.class, pl.getUniqueId())) {
					// call event if it's nearby
					double distance = pl.getLocation().distance(loc);
					// The check is strict: a player 74.9 blocks away is notified, while one at
					// exactly 75 is not.
					if (distance < 75d) {
						Bukkit.getPluginManager().callEvent(new MythicMobDeathNearPlayerEvent(event, pl, distance));
					}
				}
			}
			// The nearby forwarding above has already run either way; only the return value
			// depends on whether the death resolved to a killer player.
			if (player != null) {
				return true;
			}
			return false;
		});

		/*
		 * register objects
		 */
		registerObjectType("PLAYER_MYTHICMOBS_MOBS_KILL", TypePlayerMythicMobsMobsKill.class);
		registerObjectType("PLAYER_MYTHICMOBS_MOBS_DEATH_NEARBY", TypePlayerMythicMobsMobsDeathNearby.class);
		registerObjectType("SERVER_MYTHICMOBS_MOBS_SIGNAL", TypeServerMythicMobsMobsSignal.class);
		registerObjectType("SERVER_MYTHICMOBS_MOBS_KILL", TypeServerMythicMobsMobsKill.class);
		registerObjectType("SERVER_MYTHICMOBS_MOBS_KILL_LINKED", TypeServerMythicMobsMobsKillLinked.class);
		registerObjectType("SERVER_MYTHICMOBS_MOBS_SPAWN", TypeServerMythicMobsMobsSpawn.class);
	}

	/*
	 * statics
	 */
	public static boolean isVersion5() {
		Plugin plugin = PluginUtils.getPlugin("MythicMobs");
		// A missing MythicMobs plugin leaves version null, which makes the method return false.
		Integer version = plugin == null ? null : StringUtils.getUniqueVersionNumber(plugin.getDescription().getVersion());
		int expected = StringUtils.getUniqueVersionNumber("5.0.0");
		return version != null && version >= expected;
	}

}
