/*
 * Walks one quest through the four arena objects by driving two arenas directly through the
 * AdvancedMobArena API and checking Alex's progress after each call. Each object completes only on
 * the matching event, so the steps must run in this order.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import su.nightexpress.ama.AMA;
import su.nightexpress.ama.arena.Arena;

/** AdvancedMobArena: the arena start, wave start, wave complete and arena complete objects, for every player in the arena */
class AdvancedMobArenaTest extends QCTest {

	@Test
	void arenaAndWaveObjects() {
		model("arena",
				"a: {type: PLAYER_ADVANCEDMOBARENA_ARENA_START, arena: north, goto: OBJECT b}",
				"b: {type: PLAYER_ADVANCEDMOBARENA_WAVE_START, wave_number: 2, goto: OBJECT c}",
				"c: {type: PLAYER_ADVANCEDMOBARENA_WAVE_COMPLETE, arena: north, goal: 2, goto: OBJECT d}",
				"d: {type: PLAYER_ADVANCEDMOBARENA_ARENA_COMPLETE, goto: QUEST_SUCCESS}");
		start("AdvancedMobArena");
		Player alex = join("Alex");
		Arena south = AMA.getInstance().getArenaManager().createArena("south");
		Arena north = AMA.getInstance().getArenaManager().createArena("north");
		run("qc start Alex arena");

		// Joining and starting south leaves a unchanged, since a asks for arena north.
		south.join(alex);
		south.start();
		assertEquals("a (default) : 0/1", progress("Alex"));
		north.join(join("Bob"));
		north.join(alex);
		// Starting north completes a, and with only wave 1 running, b still waits for wave 2.
		north.start(); // wave 1
		assertEquals("b (default) : 0/1", progress("Alex"));
		// completeWave ends the current wave and starts the next, so wave 2's start completes b.
		north.completeWave(); // wave 2 starts
		assertEquals("c (default) : 0/2", progress("Alex"));
		// Two more completions reach c's goal of 2.
		north.completeWave();
		north.completeWave();
		assertEquals("d (default) : 0/1", progress("Alex"));
		// Ending the arena completes d, the last object, which succeeds the quest.
		north.end();
		assertEquals("There's no active quest.", progress("Alex"));
		assertTrue(run("qc user Alex").contains("arena : 1 SUCCESS"));
	}

}
