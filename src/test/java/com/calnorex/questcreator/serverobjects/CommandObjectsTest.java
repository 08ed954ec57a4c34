/*
 * Starts one quest for Alex, with Bob also online, and checks through the variables set by the
 * commands which command objects and actions ran as the console and which as Alex. It also checks
 * that a command config.yml disallows never runs.
 */
package com.calnorex.questcreator.serverobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Set;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * SERVER_COMMANDS_PERFORM and the PERFORM_COMMAND actions: from the console or as each player, {player} for each player,
 * op for the time of the command, and the commands that config.yml disallows.
 */
class CommandObjectsTest extends QCTest {

	@Test
	void commandsAsConsoleOrPlayersUnlessDisallowed() {
		chain("commands",
				"a: {type: SERVER_COMMANDS_PERFORM, commands: ['qc variable {player} c1 SET console', 'qc svariable s SET once']}",
				"b: {type: SERVER_COMMANDS_PERFORM, commands: ['qc variable {player} c2 SET player'], as_player: true}",
				"c: {type: SERVER_ACTIONS, actions: ['PERFORM_COMMAND qc variable {player} c3 SET action', 'PERFORM_COMMAND AS_PLAYER qc variable {player} c4 SET player',"
						+ " 'PERFORM_COMMAND_AS_OP_PLAYER qc variable {player} c5 SET op']}",
				"d: {type: SERVER_COMMANDS_PERFORM, commands: ['qc variable {player} c6 SET blocked']}");
		// The entry is written with {player} already replaced by Alex, and it blocks object d, so
		// c6 is never set.
		config("disallowed_object_commands: [QC VARIABLE ALEX C6]");
		start();
		Player alex = join("Alex");
		join("Bob");
		startQuest("Alex", "commands");
		server.tick(60);

		// Alex is not op, so object b and the AS_PLAYER action are both refused, which gives two
		// messages and leaves c2 and c4 unset.
		assertEquals(2, server.messages(alex).stream().filter(line -> line.endsWith("You don't have the permission to do this.")).count());
		assertFalse(alex.isOp());
		// c5 was set by the op action, and the check above shows that Alex is not op after it.
		assertEquals(Set.of("Variable c1 : console", "Variable c3 : action", "Variable c5 : op"), Set.of(run("qc variable Alex").split("\n")));
		assertEquals("Server variable s : once", run("qc svariable s"));
	}

}
