package com.calnorex.questcreator.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * The rules of /qc (alias of /questcreator): subcommands by alias, help, permissions, player-only subcommands,
 * arguments and parameters, tab completion.
 */
class CommandFrameworkTest extends QCTest {

	/**
	 * the same text for a missing subcommand, argument or parameter permission
	 */
	private static final String NO_PERMISSION = "You don't have the permission to do this.";

	@Test
	void callsAreCheckedBeforeTheyRun() {
		model("test", "a: {type: PLAYER_CHAT}");
		start();
		Player alex = join("Alex");
		Player bob = join("Bob");
		server.op("Alex", true);

		// no subcommand (no main GUI) or an unknown one: the help, with the subcommands the sender may use
		String help = run(bob, "qc bogus");
		assertTrue(help.contains("/qc points <player> [category] [operation] [-silent] : shows or changes the quest points of a player"), help);
		assertFalse(help.contains("/qc reload"), help);
		// the full command name with no subcommand shows the help too
		String opHelp = run(alex, "questcreator");
		assertTrue(opHelp.contains("/qc reload  : reloads the plug-in"));
		assertTrue(opHelp.contains("/qc goto <player> <quest> <branch> [object] [branch] [-silent] : sends"), opHelp);
		assertTrue(opHelp.contains("[part] [-silent] : increases the progress of an object"), opHelp);
		// run without a sender is from the console, which can't use player-only subcommands or no
		// subcommand at all
		assertEquals("Only a player can do this.", run("qc"));
		assertEquals("Only a player can do this.", run("qc coop"));

		// permissions: of the subcommand, of an argument (another target), of a parameter
		assertEquals(NO_PERMISSION, run(bob, "qc list"));
		assertEquals(NO_PERMISSION, run(bob, "qc points Alex"));
		// Bob may see his own progress; only another target needs the permission
		assertEquals("There's no active quest.", run(bob, "qc progress"));
		// the subcommand is allowed, the -silent parameter isn't
		assertEquals(NO_PERMISSION, run(bob, "qc scoreboard -silent"));
		// subcommand names are case-insensitive
		assertEquals("Quests :\n- test : test", run(alex, "qc LIST"));

		// arguments: missing, invalid, partial ids, incompatible, dependant
		assertEquals("Missing argument <player>.", run("qc points"));
		assertEquals("Invalid value Nobody for argument <player>.", run("qc points Nobody"));
		assertEquals("Invalid value nope for argument <quest>.", run("qc complete Alex nope 1"));
		// "te" is taken as the partial id of test, so the check moves on to <amount>
		assertEquals("Missing argument <amount>.", run("qc complete Alex te"));
		// "--all" is read as the -all parameter, which excludes [quest]
		assertEquals("Those arguments can't be used together : [quest], [-all].", run("qc reset Alex te --all"));
		// -nb needs [operation] to be given
		assertEquals("Missing argument [operation].", run("qc svariable x -nb"));
		// a word left over once all arguments were read (an optional one didn't take it): refused, nothing done
		server.console("qc start Alex test");
		assertEquals("Invalid value nowhere for argument [quest].", run("qc stop Alex nowhere"));
		assertEquals("a (default) : 0/1", progress("Alex"));
	}

	@Test
	void tabCompletion() {
		model("test", "a: {type: PLAYER_CHAT}");
		start();
		Player alex = join("Alex");
		Player bob = join("Bob");
		server.op("Alex", true);

		// each subcommand comes before its alias (svariable, svar; scoreboard, sb); Bob only gets
		// what he may use
		assertEquals(List.of("stats", "svariable", "svar", "setpooltokens", "stop", "start", "state", "scoreboard", "sb"), server.tabComplete(alex, "qc s"));
		assertEquals(List.of("scoreboard", "sb"), server.tabComplete(bob, "qc s"));
		// coop is player-only, so the console isn't offered it
		assertFalse(server.tabComplete(server.getConsoleSender(), "qc ").contains("coop"));
		assertEquals(List.of("Alex", "Bob"), server.tabComplete(alex, "qc start "));
		assertEquals(List.of("test"), server.tabComplete(alex, "qc start Alex t"));
		// after the branch, the optional [object] (a) or the next [branch] (main)
		assertEquals(List.of("a", "main"), server.tabComplete(alex, "qc goto Alex test main "));
		assertEquals(List.of("-all", "-silent"), server.tabComplete(alex, "qc stop Alex -"));
		// the operations of a variable, in this order
		assertEquals(List.of("SET", "ADD", "TAKE"), server.tabComplete(alex, "qc variable Alex v "));
		// open and view are offered to a non-op player
		assertEquals(List.of("open", "view"), server.tabComplete(bob, "qc journal "));
	}

}
