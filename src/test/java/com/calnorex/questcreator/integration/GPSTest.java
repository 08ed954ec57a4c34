package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import com.live.bemmamin.gps.GPS;
import com.live.bemmamin.gps.api.events.GPSStopEvent.StopSource;
import com.live.bemmamin.gps.logic.Point;
import com.live.bemmamin.gps.playerdata.PlayerData;

/** GPS: the update task guides players to their current object (its position, or a custom point as a compass), holds the route while the quest leads it, and stops it */
class GPSTest extends QCTest {

	@Test
	void routeToTheCurrentObject() {
		model("trip",
				"a: {type: PLAYER_CHAT, gps: {mode: COMPASS, custom_point: tower}, goto: OBJECT b}",
				"b: {type: PLAYER_CHAT, position: {type: SINGLE, location: 'world,100,64,0'}, goto: QUEST_SUCCESS}");
		start("GPS");
		// the tower is object a's custom point; the inn only serves to try a route of the player's
		// own
		Point tower = GPS.inst().getManager().addGlobalPoint("tower", new Location(server.world(null), 0, 64, 300));
		Point inn = GPS.inst().getManager().addGlobalPoint("inn", new Location(server.world(null), 50, 64, 50));
		Player alex = join("Alex");
		run("qc start Alex trip");
		// the update task sets the route on a later tick
		server.tick(20);

		PlayerData route = GPS.inst().getPlayerData(alex);
		// a has no position: the route goes to its custom point, as a compass as its mode says
		assertEquals(tower.getLocation(), route.getTargetLocation());
		assertTrue(route.isCompass());
		assertFalse(GPS.inst().start(alex, inn, false)); // the quest leads the route
		// a stop by command is refused too while the quest leads the route
		assertFalse(GPS.inst().stop(alex, StopSource.COMMAND));
		server.chat("Alex", "next");
		server.tick(20);
		// b has no gps settings: the route goes to its position at x 100, not as a compass
		assertEquals(100, route.getTargetLocation().getBlockX());
		assertFalse(route.isCompass());
		server.move("Alex", null, 100.5, 64, 0.5); // arrived: the route stops without a message
		assertFalse(route.isGpsActive());
		assertFalse(messages(alex).contains("arrived"));

		// the command turns the quest's routes off for Alex
		run("qc gps Alex");
		// the chat finishes b and the quest, so it can start again
		server.chat("Alex", "back");
		run("qc start Alex trip");
		server.tick(20);
		// with routes turned off the quest sets none, and the player can start one himself
		assertFalse(route.isGpsActive());
		assertTrue(GPS.inst().start(alex, inn, false));
	}

}
