/*
 * Each test writes the MODEL quest, starts the plug-in, joins Alex and drives quest subcommands
 * either from the console or as Alex. It checks the reply text, Alex's messages, and the summaries
 * printed by qc progress and qc user. Clicks on the select GUI stand in for the missing quest
 * argument.
 */
package com.calnorex.questcreator.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * The subcommands that act on a player's quests: start, stop, progress, increaseprogress, goto, completebranch,
 * modelvariable, complete, reset and user.
 */
class QuestCommandsTest extends QCTest {

	/**
	 * Branch main runs a (break 3 STONE) and then b (one chat) to success. Branch side doesn't
	 * start on its own, which the goto and increaseprogress cases rely on. The model variable
	 * count starts at '1'.
	 */
	private static final String[] MODEL = { "display_name: Test", "model_variables: {count: '1'}", "branches:", "  main:", "    starts_at: a", "    objects:",
			"      a: {type: PLAYER_BLOCKS_BREAK, goals: {g1: {type: STONE, goal: 3}}, goto: OBJECT b}", "      b: {type: PLAYER_CHAT, goto: QUEST_SUCCESS}",
			"  side:", "    starts_directly: false", "    starts_at: s1", "    objects: {s1: {type: PLAYER_CHAT}, s2: {type: PLAYER_CHAT}}" };

	@Test
	void startProgressAndStop() {
		write("quest_models/test.yml", MODEL);
		start();
		join("Alex");

		assertEquals("The quest Test was started.", run("qc start Alex test"));
		String progress = run("qc progress Alex");
		assertTrue(progress.startsWith("Test (test)\n  Leader : Alex, coop : \n  Started by : COMMAND"), progress);
		assertTrue(progress.endsWith("Branch main, object a\n    a (g1) : 0/3"), progress);
		// A second start of an already active quest fails; only the end of the reply is checked.
		assertTrue(run("qc start Alex test").endsWith("The quest Test couldn't start."));
		assertEquals("The quest Test was stopped.", run("qc stop Alex test"));
		assertEquals("There's no active quest to stop.", run("qc stop Alex test"));
		assertEquals("There's no active quest.", run("qc progress Alex"));
		// Stopping records the quest in the history as one CANCEL completion.
		assertTrue(run("qc user Alex").contains("Completed quests : - test : 1 CANCEL"));
	}

	@Test
	void startStopAndResetThroughTheSelectGUI() {
		write("quest_models/test.yml", MODEL);
		start();
		Player alex = join("Alex");
		server.op("Alex", true);

		assertEquals("[inventory] Select a quest | 0: DIAMOND_SWORD x1 'Test'", run(alex, "qc start"));
		// Slot 0 holds the only quest, Test, so each click applies the command that opened the
		// GUI: start, then stop, then reset.
		server.click("Alex", 0, ClickType.LEFT, -1);
		assertTrue(said(alex).endsWith("The quest Test was started."));
		run(alex, "qc stop");
		server.click("Alex", 0, ClickType.LEFT, -1);
		assertTrue(said(alex).endsWith("The quest Test was stopped."));
		run(alex, "qc reset");
		server.click("Alex", 0, ClickType.LEFT, -1);
		assertTrue(said(alex).endsWith("The quest Test was reset."));
		assertEquals("There's no quest to reset.", run(alex, "qc reset"));
	}

	@Test
	void progressionCommands() {
		write("quest_models/test.yml", MODEL);
		start();
		join("Alex");
		run("qc start Alex test");

		assertEquals("The progress was increased (now 2.0/3.0).", run("qc increaseprogress Alex 2 test main a g1"));
		// Progress is capped at the goal, so 2 + 5 gives 3.0/3.0, not 7.0. The object completes
		// and main moves on to b.
		assertEquals("The progress was increased (now 3.0/3.0).", run("qc incprog Alex 5 test main a g1"));
		assertTrue(run("qc progress Alex").endsWith("Branch main, object b\n    b (default) : 0/1"));
		// Branch side hasn't started, so its object s1 isn't active.
		assertEquals("There's no such active quest, branch or object.", run("qc increaseprogress Alex 1 test side s1"));

		// to an object of a branch that isn't running: the branch starts there
		assertEquals("The quest Test went to the object.", run("qc goto Alex test side s2"));
		assertTrue(run("qc progress Alex").endsWith("Branch side, object s2\n    s2 (default) : 0/1"));
		// to a branch: it starts again at its first object
		run("qc goto Alex test main");
		assertTrue(run("qc progress Alex").contains("Branch main, object a\n    a (g1) : 0/3"));
		// cb completes branch main, and progress still lists a with its goal met at 3/3.
		assertEquals("The branch main of the quest Test was completed.", run("qc cb Alex test main"));
		assertTrue(run("qc progress Alex").contains("a (g1) : 3/3"));

		// count starts at 1, so ADD 2 with -number gives 3. The SET after it takes all remaining
		// arguments as one value.
		assertEquals("Variable count is now 3.", run("qc mvar Alex test count ADD 2 -number"));
		assertEquals("Variable count is now two words.", run("qc modelvariable Alex test count SET two words"));
		assertEquals("Variable count : two words", run("qc mvar Alex test"));
	}

	@Test
	void historyCommands() {
		write("quest_models/test.yml", MODEL);
		start();
		Player alex = join("Alex");

		assertEquals("The quest Test was marked as completed (2 times now).", run("qc complete Alex test 2"));
		assertTrue(run("qc user Alex").contains("Completed quests : - test : 2 SUCCESS"));
		assertEquals("The quest Test was reset.", run("qc reset Alex test"));
		// After the reset there is nothing left to reset, even with -all.
		assertEquals("There's no quest to reset.", run("qc reset Alex -all"));
		run("qc complete Alex test 1 -silent");
		assertFalse(said(alex).contains("1 time now"));
		assertEquals("The quest Test was reset.", run("qc reset Alex -all"));
		assertTrue(run("qc user Alex").contains("Completed quests : \n"));
	}

}
