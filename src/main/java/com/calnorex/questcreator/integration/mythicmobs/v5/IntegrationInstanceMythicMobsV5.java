/*
 * Sets up the MythicMobs v5 integration. It registers the MythicMobs death event with the quest
 * event registry and registers six object types by string id. A pre-processor on the death event
 * scans every player in the dying mob's world. For each player who has quests waiting on nearby
 * deaths and stands within 75 blocks, it fires a separate near-death event. The pre-processor's
 * result is whether the original event carried a player.
 */
package com.calnorex.questcreator.integration.mythicmobs.v5;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.mythicmobs.v5.event.MythicMobDeathNearPlayerEvent;
import com.calnorex.questcreator.integration.mythicmobs.v5.object.TypePlayerMythicMobsMobsDeathNearby;
import com.calnorex.questcreator.integration.mythicmobs.v5.object.TypePlayerMythicMobsMobsKill;
import com.calnorex.questcreator.integration.mythicmobs.v5.object.TypeServerMythicMobsMobsKill;
import com.calnorex.questcreator.integration.mythicmobs.v5.object.TypeServerMythicMobsMobsKillLinked;
import com.calnorex.questcreator.integration.mythicmobs.v5.object.TypeServerMythicMobsMobsSignal;
import com.calnorex.questcreator.integration.mythicmobs.v5.object.TypeServerMythicMobsMobsSpawn;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;

import io.lumine.mythic.bukkit.events.MythicMobDeathEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class IntegrationInstanceMythicMobsV5 extends IntegrationInstanceQC {

	/**
	 * The death event is registered together with the string "getKiller".
	 */
	public static final QuestObjectEvent<MythicMobDeathEvent> EVENT_MOB_DEATH = EventRegistry.inst().register(MythicMobDeathEvent.class, "getKiller");

	public IntegrationInstanceMythicMobsV5(Integration integration) {
		super(integration);

		// register event
		EVENT_MOB_DEATH.setPreProcessor((event, player) -> {
			// declarations
			Location loc = event.getEntity().getLocation();
			// notify nearby players that have quests to process
			for (Player pl : loc.getWorld().getPlayers()) {
				// Only players with quests waiting on MythicMobDeathNearPlayerEvent are checked,
				// so distance is never computed for anyone else.
				if (WorkerQC.inst().hasQuestsToProcess(MythicMobDeathNearPlayerEvent.class, pl.getUniqueId())) {
					// The players come from the mob's own world, so both locations share a world,
					// which Bukkit's distance() needs.
					double distance = pl.getLocation().distance(loc);
					// The check is strict: a player 74.9 blocks away gets the event, but one
					// exactly 75 blocks away does not.
					if (distance < 75D) {
						// The event is fired once for each qualifying player and carries that
						// player's distance.
						Bukkit.getPluginManager().callEvent(new MythicMobDeathNearPlayerEvent(event, pl, distance)); // call event
					}
				}
			}
			// done
			return player != null;
		});

		// object types
		registerObjectType("PLAYER_MYTHICMOBS_MOBS_KILL", TypePlayerMythicMobsMobsKill.class);
		// Each string id maps to the object type class that quests refer to by that name.
		registerObjectType("PLAYER_MYTHICMOBS_MOBS_DEATH_NEARBY", TypePlayerMythicMobsMobsDeathNearby.class);
		registerObjectType("SERVER_MYTHICMOBS_MOBS_SIGNAL", TypeServerMythicMobsMobsSignal.class);
		registerObjectType("SERVER_MYTHICMOBS_MOBS_KILL", TypeServerMythicMobsMobsKill.class);
		registerObjectType("SERVER_MYTHICMOBS_MOBS_KILL_LINKED", TypeServerMythicMobsMobsKillLinked.class);
		registerObjectType("SERVER_MYTHICMOBS_MOBS_SPAWN", TypeServerMythicMobsMobsSpawn.class);
	}

}
