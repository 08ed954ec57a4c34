/*
 * Moves one Citizens NPC toward a target position with a MoveToGoal and pauses when the given
 * players fall out of range. attemptStart spawns the NPC, and after that update is called
 * repeatedly. Each update runs the current goal and returns true when the move is finished. That
 * happens on success, on failure (after a teleport to the target) or when the NPC already stands
 * in the target. Otherwise it starts or stops the goal based on player distance. lastWaitNotify
 * limits how often the waiting message is sent.
 */
package com.calnorex.questcreator.integration.citizens;

import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.List;

import net.citizensnpcs.api.ai.goals.MoveToGoal;
import net.citizensnpcs.api.ai.tree.BehaviorStatus;
import net.citizensnpcs.api.event.SpawnReason;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class NavigatingCitizensNPC {

	private NPC npc;
	private Position target;
	/**
	 * A null or non-positive radius turns off waiting for players.
	 */
	private Double waitForPlayerRadius;
	private ElementNotify waitForPlayersNotify;
	private Long waitForPlayersNotifyDelay;
	/**
	 * Time of the last waiting message in milliseconds; 0 lets the next delayed message go out at
	 * once.
	 */
	private long lastWaitNotify = 0L;
	private MoveToGoal currentGoal = null;

	public NavigatingCitizensNPC(NPC npc, Position target, Double waitForPlayerRadius, ElementNotify waitForPlayersNotify, Long waitForPlayersNotifyDelay) {
		this.npc = npc;
		this.target = target;
		this.waitForPlayerRadius = waitForPlayerRadius;
		this.waitForPlayersNotify = waitForPlayersNotify;
		this.waitForPlayersNotifyDelay = waitForPlayersNotifyDelay;
	}

	// ----- internal

	private boolean hasRunningGoal() {
		// Checking calls run() on the goal, so the check itself advances it.
		if (currentGoal != null && currentGoal.run().equals(BehaviorStatus.RUNNING)) {
			return true;
		}
		return false;
	}

	private boolean playersAreGood(List<Player> players) {
		if (waitForPlayerRadius == null || waitForPlayerRadius <= 0d) {
			return true;
		}
		// Every player must be in the NPC's world and within the radius; an empty list passes.
		// With radius 5, one player 6 blocks away makes this false.
		return players.stream().allMatch(player -> player.getWorld().equals(npc.getEntity().getWorld()) && player.getLocation().distance(npc.getEntity().getLocation()) <= waitForPlayerRadius);
	}

	// ----- accessor

	public MoveToGoal getCurrentGoal() {
		return currentGoal;
	}

	public Position getTarget() {
		return target;
	}

	// ----- goal

	private void startGoal() {
		if (!hasRunningGoal()) {
			// Each new goal aims at a fresh random point of the target and is added with priority
			// 1.
			currentGoal = new MoveToGoal(npc, target.findRandom());
			npc.getDefaultGoalController().addGoal(currentGoal, 1);
			// Resetting the timestamp means the delay for the next waiting message counts from
			// zero.
			lastWaitNotify = 0L;
		}
	}

	public void stopGoal() {
		if (currentGoal != null) {
			// The goal is reset and removed from the controller, then nulled so update treats the
			// NPC as idle.
			currentGoal.reset();
			npc.getDefaultGoalController().removeGoal(currentGoal);
			currentGoal = null;
		}
	}

	// ----- updates

	public boolean attemptStart(List<Player> players, Replacer replacer) {
		// ensure spawned
		Location spawnLocation = com.calnorex.gcore.integration.citizens.IntegrationInstanceCitizens.getNPCLocation(npc);
		if (spawnLocation == null) {
			// If the NPC's location is unknown, any player's location is used as the spawn point.
			spawnLocation = !players.isEmpty() ? players.stream().findAny().orElse(null).getLocation() : null;
		}
		if (spawnLocation == null) {
			// With no location and no players, the NPC is only teleported to the target and false
			// reports that it did not start.
			npc.teleport(target.findRandom(), PlayerTeleportEvent.TeleportCause.PLUGIN);
			return false;
		}
		npc.spawn(spawnLocation, SpawnReason.PLUGIN);
		// update
		update(players, replacer);
		return true;
	}

	public boolean update(List<Player> players, Replacer replacer) {
		if (currentGoal != null) {
			BehaviorStatus status = currentGoal.run();

			// complete
			if (status.equals(BehaviorStatus.SUCCESS)) {
				stopGoal();
				return true;
			}
			// failure
			else if (!status.equals(BehaviorStatus.RUNNING)) {
				stopGoal();
				// On failure, the NPC is moved to a random target point and the move counts as
				// done.
				npc.teleport(target.findRandom(), PlayerTeleportEvent.TeleportCause.PLUGIN);
				return true;
			}
			// current position match target
			else if (target.match(npc.getEntity().getLocation())) {
				stopGoal();
				return true;
			}
			// waiting for players
			else if (!playersAreGood(players)) {
				// When players drift away, the goal is dropped and the message is sent at once,
				// which also restarts the delay.
				stopGoal();
				// notify
				if (waitForPlayersNotify != null) {
					waitForPlayersNotify.sendAll(players, replacer);
					lastWaitNotify = System.currentTimeMillis();
				}
			}
		}
		else {
			// start
			if (playersAreGood(players)) {
				startGoal();
			}
			// notify
			else if (waitForPlayersNotify != null && waitForPlayersNotifyDelay != null && System.currentTimeMillis() - lastWaitNotify >= waitForPlayersNotifyDelay) {
				waitForPlayersNotify.sendAll(players, replacer);
				lastWaitNotify = System.currentTimeMillis();
			}
		}
		// false means the move is still in progress.
		return false;
	}

}
