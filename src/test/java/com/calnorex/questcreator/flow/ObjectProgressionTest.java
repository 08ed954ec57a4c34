package com.calnorex.questcreator.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * How a quest object progresses: goals, notifies, delays, chances, items needed, progress conditions, waits after a
 * failed match, dynamic progression and checkpoints.
 */
class ObjectProgressionTest extends QCTest {

	/** a model "m" of these objects, started for Alex */
	private Player startModel(String... objects) {
		// Every model built here ends with chat notifies 'success' and 'fail', so the tests can
		// tell how the quest ended by reading chat.
		model("m", List.of("completion: {notify: {SUCCESS: {chat: 'success'}, FAIL: {chat: 'fail'}}}"), objects);
		start();
		Player alex = join("Alex");
		server.console("qc start Alex m");
		return alex;
	}

	/** goal and initial progression, with the start, progress and complete notifies (chat, title, action bar, boss bar) and the objective placeholders (objective_detail) */
	@Test
	void goalAndNotifies() {
		Player alex = startModel(
				"1: {type: PLAYER_CHAT, name_short: Chatter, objective_detail: 'Say {objective_progression} of {objective_goal}', goal: 3, initial_progression: 1,"
						+ " start_notify: {chat: talk to me}, progress_notify: {title: 'said {objective_progression}/{objective_goal}', actionbar: '{objective}'},"
						+ " complete_notify: {bossbar: talked, bossbar_color: GREEN}, goto: QUEST_SUCCESS}");
		assertTrue(messages(alex).contains("talk to me"));
		server.chat("Alex", "one");
		// initial_progression 1 plus one chat gives 2 of 3; the action bar line is logged before
		// the title line.
		assertTrue(messages(alex).contains("[action bar] Say 2 of 3\n[title] said 2/3"), messages(alex));
		assertFalse(messages(alex).contains("talked"));
		server.chat("Alex", "two");
		// The second chat reaches 3 of 3, so the complete notify's boss bar shows 100% just before
		// the quest's success notify.
		assertTrue(messages(alex).contains("[boss bar] talked (100%, green)\nsuccess"), messages(alex));
	}

	/** start_delay holds the object back (no start notify, no progress) until it has passed */
	@Test
	void startDelay() {
		Player alex = startModel(
				"1: {type: PLAYER_CHAT, goto: OBJECT 2}",
				"2: {type: PLAYER_CHAT, start_delay: 2 seconds, start_notify: {chat: 'go on'}, goto: QUEST_SUCCESS}");
		// "a" completes object 1, and "b" arrives while object 2 is still held by its start delay,
		// so it must not count.
		server.chat("Alex", "a");
		server.chat("Alex", "b");
		assertFalse(messages(alex).contains("go on"));
		// 60 ticks is 3 seconds at 20 ticks per second, past the 2 second start_delay.
		server.tick(60);
		assertTrue(messages(alex).contains("go on"));
		// This proves "b", sent during the delay, gave object 2 no progress.
		assertFalse(messages(alex).contains("success"));
		server.chat("Alex", "c");
		assertTrue(messages(alex).contains("success"));
	}

	/** an execution chance that fails applies execution_chance_fail_goto; a progress chance that fails applies progress_chance_fail_goto */
	@Test
	void chances() {
		Player alex = startModel(
				"1: {type: PLAYER_CHAT, goto: OBJECT 2}",
				"2: {type: PLAYER_CHAT, execution_chance: 0, execution_chance_fail_goto: OBJECT 3, start_notify: {chat: 'at 2'}}",
				"3: {type: PLAYER_CHAT, start_notify: {chat: 'at 3'}, progress_chance: 0, progress_chance_fail_goto: QUEST_FAIL}");
		server.chat("Alex", "a");
		assertTrue(messages(alex).contains("at 3") && !messages(alex).contains("at 2"), messages(alex));
		server.chat("Alex", "b");
		assertTrue(messages(alex).contains("fail"), messages(alex));
	}

	/** items_needed must be held to progress (error message otherwise, and taken when "take"); progress_conditions likewise */
	@Test
	void itemsNeededAndProgressConditions() {
		Player alex = startModel(
				"1: {type: PLAYER_CHAT, items_needed: {items: {a: {item: {type: DIAMOND}, goal: 2, check: SameBase}}, take: true, error_message: bring 2 diamonds}, goto: OBJECT 2}",
				"2: {type: PLAYER_CHAT, progress_conditions: {conditions: {1: {type: PERMISSION, permission: quest.ok, error_message: not allowed}}},"
						+ " progress_conditions_fail_goto: OBJECT 3}",
				"3: {type: PLAYER_CHAT, start_notify: {chat: at 3}, goto: QUEST_SUCCESS}");
		server.chat("Alex", "a");
		assertTrue(messages(alex).contains("bring 2 diamonds"), messages(alex));
		// Three diamonds are given; "take" removes the goal of 2, so 1 must remain.
		server.give("Alex", Material.DIAMOND, 3);
		server.chat("Alex", "b");
		assertEquals(1, count(alex, Material.DIAMOND));
		server.chat("Alex", "c");
		// Without quest.ok, the condition's error message shows and progress_conditions_fail_goto
		// moves to object 3 instead of ending the quest.
		assertTrue(messages(alex).contains("not allowed") && messages(alex).contains("at 3"), messages(alex));
		assertFalse(messages(alex).contains("success"));
	}

	/** a timer object that failed its match waits wait_after_match_fail before it is checked again */
	@Test
	void waitAfterMatchFail() {
		// Both branches wait on the same permission and differ only in wait_after_match_fail. Once
		// the first check fails, branch a waits an hour, so within the next 40 ticks only b
		// completes.
		write("quest_models/w.yml",
				"branches:",
				"  a:",
				"    starts_at: 1",
				"    objects:",
				"      1: {type: NONE, progress_conditions: {conditions: {1: {type: PERMISSION, permission: quest.ok}}}, wait_after_match_fail: 1 hour, complete_notify: {chat: 'a done'}}",
				"  b:",
				"    starts_at: 1",
				"    objects:",
				"      1: {type: NONE, progress_conditions: {conditions: {1: {type: PERMISSION, permission: quest.ok}}}, wait_after_match_fail: 0, complete_notify: {chat: 'b done'}}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex w");
		server.tick(40);
		server.permission("Alex", "quest.ok", true);
		server.tick(40);
		assertTrue(messages(alex).contains("b done") && !messages(alex).contains("a done"), messages(alex));
	}

	/** dynamic_progression sets the progression from a formula after each progress */
	@Test
	void dynamicProgression() {
		// Chat "2" is stored in score, so the progression becomes 2 * 2 = 4, under the goal of 5.
		// Chat "3" gives 6, which reaches the goal.
		Player alex = startModel(
				"1: {type: PLAYER_CHAT, name_short: Score, goal: 5, store_in_variable: score, dynamic_progression: {d: {current: '{variable:score} * 2'}},"
						+ " progress_notify: {chat: 'now {objective_progression}'}, goto: QUEST_SUCCESS}");
		server.chat("Alex", "2");
		assertTrue(messages(alex).contains("now 4"), messages(alex));
		assertFalse(messages(alex).contains("success"));
		server.chat("Alex", "3");
		assertTrue(messages(alex).contains("success"), messages(alex));
	}

	/** a checkpoint saved when its object starts is restored (branches back to that object) when its restore conditions match */
	@Test
	void checkpoint() {
		Player alex = startModel(
				"1: {type: PLAYER_CHAT, goto: OBJECT 2}",
				"2: {type: PLAYER_CHAT, start_notify: {chat: at 2}, checkpoint: {save_branches: true, notify_restore: true,"
						+ " restore_conditons: {conditions: {1: {type: PERMISSION, permission: quest.reset}}}}, goto: OBJECT 3}",
				"3: {type: PLAYER_CHAT, whitelist: [end], start_notify: {chat: at 3}, goto: QUEST_SUCCESS}");
		server.chat("Alex", "a");
		server.chat("Alex", "b");
		// "b" reaches object 3 but isn't in its whitelist, so the quest stays there.
		assertTrue(messages(alex).contains("at 2\n<Alex> a\nat 3"), messages(alex));
		server.permission("Alex", "quest.reset", true);
		server.tick(20);
		server.permission("Alex", "quest.reset", false);
		assertTrue(messages(alex).endsWith("at 3\n<Alex> b\nat 2"), messages(alex));
		server.chat("Alex", "end");
		// After the restore, the quest is back at object 2, which takes "end" and moves to object
		// 3, so the quest hasn't succeeded.
		assertFalse(messages(alex).contains("success"));
	}

	/** a checkpoint with restore_on_connect is restored when its player comes back */
	@Test
	void checkpointRestoredOnConnect() {
		// The checkpoint saves x 50. Alex moves to x 100 and quits; on reconnect, the GLOBAL
		// restore must teleport him back to x 50.
		Player alex = startModel("1: {type: PLAYER_CHAT, whitelist: [end], checkpoint: {save_specific_location: 'world,50,64,50', restore_on_connect: GLOBAL}, goto: QUEST_SUCCESS}");
		server.tick(20);
		server.move("Alex", null, 100, 64, 100);
		server.quit("Alex");
		server.tick(40);
		alex = join("Alex");
		server.tick(60);
		assertEquals(50, alex.getLocation().getBlockX());
	}

}
