package com.calnorex.questcreator.activators;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * The placeholders of player, server, global and model variables and points categories in a quest's texts:
 * {variable:}, {svariable:}, {gvariable:}, {pointscategory:}, {mvariable:} with the core library's {player}.
 */
class VariablesTest extends QCTest {

	@Test
	void placeholders() {
		write("server_variables.yml", "stage: '1'");
		write("global_variables.yml", "server_name: Alpha");
		write("default_variables.yml", "reputation: '10'");
		write("points_categories.yml", "adventure:", "  name: Adventure points");
		// coins isn't in default_variables.yml; it is set at 87 before the quest starts and its
		// start message is sent
		model("v", List.of("model_variables: {mood: calm}",
				"start_notify: {chat: 'v {variable:reputation} {variable:coins} {svariable:stage} {svariable:nope} {gvariable:server_name} {gvariable:nope} {pointscategory:adventure} {mvariable:mood} {player}'}"),
				"one: {type: PLAYER_CHAT}");
		// with this setting an unknown server variable reads "none"; the unknown global variable
		// still reads "?"
		config("unknown_server_variable_result: none");
		start();
		Player alex = join("Alex");
		run("qc variable Alex coins SET 7");
		// -number adds 1 + 2 = 3; without it ADD appends text
		run("qc svariable stage -number ADD 2");
		run("qc start Alex v");
		assertTrue(messages(alex).contains("\nv 10 7 3 none Alpha ? Adventure points calm Alex\n"), messages(alex));
	}

}
