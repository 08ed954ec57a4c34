package com.calnorex.questcreator.activators;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Player, server, global and model variables and points categories: their files, their commands and the placeholders
 * {variable:}, {svariable:}, {gvariable:}, {pointscategory:}, {mvariable:} with the core library's {player}.
 */
class VariablesTest extends ActivatorsTestBase {

	@Test
	void variablesCommandsAndPlaceholders() {
		write("server_variables.yml", "stage: '1'");
		write("global_variables.yml", "server_name: Alpha");
		write("default_variables.yml", "reputation: '10'");
		write("points_categories.yml", "adventure:", "  name: Adventure points");
		write("quest_models/v.yml", "model_variables: {mood: calm}", "start_notify:",
				"  chat: 'v {variable:reputation} {variable:coins} {svariable:stage} {svariable:nope} {gvariable:server_name} {gvariable:nope} {pointscategory:adventure} {mvariable:mood} {player}'",
				"branches:", "  main:", "    starts_at: one", "    objects:", "      one:", "        type: PLAYER_CHAT", "        goal: 1", "        whitelist: [one]", "        goto: QUEST_SUCCESS");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc variable Alex coins SET 5");
		server.command("Alex", "qc variable Alex coins -number ADD 2");
		server.command("Alex", "qc variable Alex");
		assertTrue(messages(alex).endsWith("§aVariable §6coins §ais now §65§a.\n§aVariable §6coins §ais now §67§a.\n§eVariable §6coins §e: §67"));
		server.command("Alex", "qc svariable stage -number ADD 2");
		server.command("Alex", "qc svariable");
		assertTrue(messages(alex).endsWith("§aServer variable §6stage §ais now §63§a.\n§eServer variable §6stage §e: §63"));
		server.command("Alex", "qc start Alex v");
		assertTrue(messages(alex).contains("\nv 10 7 3 ? Alpha ? Adventure points calm Alex\n"));
		server.command("Alex", "qc mvariable Alex v mood SET angry");
		server.command("Alex", "qc mvariable Alex v");
		assertTrue(messages(alex).endsWith("§aVariable §6mood §ais now §6angry§a.\n§eVariable §6mood §e: §6angry"));
		server.command("Alex", "qc points Alex adventure ADD 3");
		server.tick(5);
		server.command("Alex", "qc points Alex");
		server.tick(5);
		assertTrue(messages(alex).endsWith("§aAdventure points : now §63 §apoints.\n§eAdventure points : §63 §epoints"));
	}

}
