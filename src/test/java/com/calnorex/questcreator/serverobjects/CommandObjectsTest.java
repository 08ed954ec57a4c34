package com.calnorex.questcreator.serverobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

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
		config("disallowed_object_commands: [QC VARIABLE ALEX C6]");
		start();
		Player alex = join("Alex");
		join("Bob");
		startQuest("Alex", "commands");
		server.tick(60);

		assertEquals(2, server.messages(alex).stream().filter(line -> line.endsWith("You don't have the permission to do this.")).count());
		assertFalse(alex.isOp());
		server.console("qc variable Alex");
		server.console("qc svariable s");
		String console = console();
		assertTrue(console.contains("Variable c1 : console"), console);
		assertTrue(console.contains("Variable c3 : action"), console);
		assertTrue(console.contains("Variable c5 : op"), console);
		for (String absent : List.of("c2", "c4", "c6")) assertFalse(console.contains("Variable " + absent), console);
		assertTrue(console.contains("Server variable s : once"), console);
	}

}
