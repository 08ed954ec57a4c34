/*
 * Each test writes the needed config, starts the plug-in and runs /qc subcommands from the console
 * or from a player. It compares the returned reply text, and checks with said whether the target
 * player was told too. Replies use the display names from the written files.
 */
package com.calnorex.questcreator.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * /qc points, svariable, variable and user: shown and changed for online and offline players.
 */
class PlayerDataCommandsTest extends QCTest {

	@Test
	void points() {
		write("points_categories.yml", "adventure:", "  name: Adventure points", "combat:", "  name: Combat points");
		start();
		Player alex = join("Alex");

		assertEquals("Adventure points : 0 points\nCombat points : 0 points", run("qc points Alex"));
		assertEquals("Adventure points : now 5 points.", run("qc points Alex adventure ADD 5"));
		assertTrue(said(alex).contains("Adventure points : now 5 points."));
		// adv is accepted for the adventure category here. -silent keeps the new value out of
		// Alex's messages, which the next assertion checks.
		assertEquals("Adventure points : now 3 points.", run("qc points Alex adv TAKE 2 -silent"));
		assertFalse(said(alex).contains("now 3"));
		// a player sees his own points, and may not change them
		assertEquals("Adventure points : 3 points", run(alex, "qc points adventure"));
		assertEquals("You don't have the permission to do this.", run(alex, "qc points adventure SET 9"));
	}

	@Test
	void serverVariables() {
		write("server_variables.yml", "stage: '1'");
		start();

		assertEquals("Server variable stage : 1", run("qc svariable"));
		// With -number the value is added as a number, so 1 + 2 gives 3. Without it, the next line
		// joins the text, so 3 and b give 3b.
		assertEquals("Server variable stage is now 3.", run("qc svar stage ADD 2 -number"));
		assertEquals("Server variable stage is now 3b.", run("qc svar stage ADD b"));
		// other didn't exist yet; SET with -number evaluates 2*3 to 6.
		assertEquals("Server variable other is now 6.", run("qc svar other SET 2*3 -number"));
		String all = run("qc svar");
		assertTrue(all.contains("Server variable stage : 3b") && all.contains("Server variable other : 6"), all);
		assertEquals("Server variable other : 6", run("qc svar other"));
	}

	@Test
	void playerVariablesOnlineAndOffline() {
		start();
		Player alex = join("Alex");
		join("Bob");

		assertEquals("Variable rep is now 4.", run("qc variable Alex rep SET 4"));
		assertTrue(said(alex).contains("Variable rep is now 4."));
		// -nb acts as -number here: 4 + 3 gives 7.
		assertEquals("Variable rep is now 7.", run("qc var Alex rep ADD 3 -nb"));
		// Without a number flag ADD joins the text, so 7 followed by 1 becomes 71.
		assertEquals("Variable rep is now 71.", run("qc var Alex rep ADD 1 -silent"));
		assertFalse(said(alex).contains("71"));
		assertEquals("Variable rep : 71", run("qc var Alex"));

		// an offline player's data is loaded, changed and saved by the offline actions task
		server.quit("Bob");
		run("qc variable Bob title SET hero");
		// The change for the offline Bob is handled on a later tick, so its console reply is only
		// checked after 20 ticks.
		server.tick(20);
		assertTrue(console().endsWith("Variable title is now hero."));
		join("Bob");
		assertEquals("Variable title : hero", run("qc variable Bob"));
		assertTrue(run("qc user Bob").startsWith("Quest data of Bob\nActive quests : \nCompleted quests : "));
	}

}
