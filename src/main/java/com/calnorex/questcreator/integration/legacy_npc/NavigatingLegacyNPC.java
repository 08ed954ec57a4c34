/*
 * Moves one NPC, identified by id, toward a target location for a group of players, each of whom
 * may see their own copy of it. Callers invoke update repeatedly. Once every player is within the
 * wait radius it starts one shared Navigator that moves all those copies. When players fall behind
 * it pauses and notifies them. It teleports the copies if navigation failed and returns true after
 * a success or that teleport. Steps that keep or reach the target save the target as the NPC
 * location in each player's stored NPC data.
 */
package com.calnorex.questcreator.integration.legacy_npc;

import com.calnorex.gcore.data.usernpcs.UserNPC;
import com.calnorex.gcore.data.usernpcs.UserNPCs;
import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.legacy_npc.ElementNPC;
import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.legacy_npc.navigation.navigator.Navigator;
import com.calnorex.gcore.lib.legacy_npc.navigation.navigator.NavigatorResult;
import com.calnorex.gcore.lib.legacy_npc.navigation.pathfinding.Point;
import com.calnorex.gcore.lib.legacy_npc.navigation.pathfinding.movement.MovementFinder;
import com.calnorex.gcore.lib.location.PointTolerance;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class NavigatingLegacyNPC {

	private int npcId;
	private ElementNPC config;
	private Location target;
	/**
	 * A null or non-positive radius turns off the proximity check; a null delay stops repeat
	 * notices while no navigator is running.
	 */
	private Double waitForPlayerRadius;
	private ElementNotify waitForPlayersNotify;
	private Long waitForPlayersNotifyDelay;
	/**
	 * Time in milliseconds of the last wait notice; 0 makes the first notice go out at once.
	 */
	private long lastWaitNotify = 0L;
	
	public NavigatingLegacyNPC(int npcId, ElementNPC config, Location target, Double waitForPlayerRadius, ElementNotify waitForPlayersNotify, Long waitForPlayersNotifyDelay) {
		this.npcId = npcId;
		this.config = config;
		this.target = target;
		this.waitForPlayerRadius = waitForPlayerRadius;
		this.waitForPlayersNotify = waitForPlayersNotify;
		this.waitForPlayersNotifyDelay = waitForPlayersNotifyDelay;
	}

	// ----- navigation
	private Navigator currentNavigator = null;
	/**
	 * Captured by startNavigator; the anonymous Navigator reads npcs through the outer instance,
	 * and updateNpcDataLocation walks players.
	 */
	private List<Player> players;
	private List<NPC> npcs;
	
	private boolean hasRunningNavigator() {
		if (currentNavigator != null && currentNavigator.isActive()) {
			return true;
		} else {
			return false;
		}
	}
	
	// ----- player distance
	private NPC getNPC(Player player) {
		// If the player has no copy of the NPC, one is spawned and looked up again, which can
		// still yield null.
		NPC npc = NPCManager.inst().getNpc(player, npcId);
		if (npc == null) {
			NPCManager.inst().spawnNpc(player, npcId);
			npc = NPCManager.inst().getNpc(player, npcId);
		}
		return npc;
	}

	private boolean playersAreGood(List<Player> players) {
		if (waitForPlayerRadius != null && waitForPlayerRadius > 0) {
			if (!players.stream().allMatch(p -> {
				NPC npc = getNPC(p);
				// A player with no NPC copy does not hold the group back.
				if (npc == null) {
					return true;
				} else {
					// Different worlds count as out of range and are checked first, since
					// Location.distance throws for locations in different worlds.
					if (!p.getWorld().equals(npc.getLocation().getWorld()) || p.getLocation().distance(npc.getLocation()) > waitForPlayerRadius) {
						return false;
					} else {
						return true;
					}
				}
			})) {
				return false;
			}
		}
		return true;
	}
	
	// ----- utils
	public Navigator getCurrentGoal() {
		return currentNavigator;
	}
	
	public Location getTarget() {
		return target;
	}
	
	// ----- updating
	private NavigatorResult navResult = null;
	
	private void startNavigator(List<Player> players, Replacer replacer) {
		this.players = players;
		// Null copies are filtered out so the navigator only moves NPCs that exist.
		this.npcs = players.stream().map(pl -> getNPC(pl)).filter(npc -> npc != null).collect(Collectors.toList());
		
		// When a navigator is already running, only players and npcs are refreshed.
		if (!hasRunningNavigator()) {
			// create navigator
				// get NPC based on player
			NPC replacerNPC = getNPC(replacer.getReplacerData().getPlayer());
			// The route starts at the copy seen by the replacer's player, or at the replacer's
			// location or player when that copy is missing.
			Location start = replacerNPC != null ? replacerNPC.getLocation() : replacer.getReplacerData().getLocationOrPlayer();
				// create it
			currentNavigator = new Navigator(start.getWorld(), new Point(target.getBlockX(), target.getBlockY() - 1, target.getBlockZ()), PointTolerance.COORDS, MovementFinder.ofProperties(1, -3, false, false), result -> navResult = result) {
				@Override
				public List<NPC> getNpcs() {
					return NavigatingLegacyNPC.this.npcs;
				}
			};
			// start
			currentNavigator.start();
			// reset wait notification timer
			lastWaitNotify = 0L;
		}
	}
	
	/**
	 * The reference is cleared so a later update can build a fresh navigator from the NPC's
	 * current position.
	 */
	public void stopNavigator() {
		if (currentNavigator != null) {
			currentNavigator.end(NavigatorResult.CANCEL);
			currentNavigator = null;
		}
	}
	
	public void attemptStart(List<Player> players, Replacer replacer) {
		this.update(players, replacer);
	}

	public boolean update(List<Player> players, Replacer replacer) {
		// already has a navigator
		if (currentNavigator != null) {
			// go directly if has failed
			if (navResult != null && navResult.name().contains("FAILURE")) {
				players.forEach(player -> {
					NPC npc = getNPC(player);
					if (npc != null) {
						npc.teleport(target);
					}
				});
				this.updateNpcDataLocation(target);
				return true;
			}
			// not active anymore
			else if (!currentNavigator.isActive()) {
				this.updateNpcDataLocation(target);
				// Finished without failure: true only for SUCCESS, while other results such as
				// CANCEL return false.
				return NavigatorResult.SUCCESS.equals(navResult);	
			}
			// check players
			else if (!playersAreGood(players)) {
				// Pausing notifies the players once right away; the next update with everyone in
				// range starts a new navigator.
				stopNavigator();
				if (waitForPlayersNotify != null) {
					waitForPlayersNotify.sendAll(players, replacer);
					lastWaitNotify = System.currentTimeMillis();
				}
			}
			// update npc data
			else {
				// While moving, the saved location is already the target, not the NPC's current
				// position.
				this.updateNpcDataLocation(target);
			}
		}
		// attempt create and start navigator
		else if (playersAreGood(players)) {
			startNavigator(players, replacer);
		}
		// notify players they need to be closer
		else {
			if (waitForPlayersNotify != null && waitForPlayersNotifyDelay != null) {
				// Example: with a 5000 ms delay and a last notice at t=1000, an update at t=4000
				// sends nothing and one at t=6000 sends again.
				if (System.currentTimeMillis() - lastWaitNotify >= waitForPlayersNotifyDelay) {
					waitForPlayersNotify.sendAll(players, replacer);
					lastWaitNotify = System.currentTimeMillis();
				}
			}
		}
		// still running
		return false;
	}

	private void updateNpcDataLocation(Location location) {
		// Uses the players stored by startNavigator, not the list passed to update; that list is
		// only null before a navigator has existed, and callers reach this method only after one
		// has.
		for (Player player : players) {
			UserNPCs user = UserNPCs.get(player);
			if (user != null) {
				UserNPC userNpc = user.getNPC(npcId);
				// Only the location argument is given; every other field is passed as null, and
				// updateNpc then stores the changed entry back for that player.
				userNpc.saveNonDefault(config, Replacer.justPlayer(player), null, null, null, null, location, null, null, null, null, null, null, null, null);
				user.updateNpc(npcId, userNpc);
			}
		}
	}
	
}
